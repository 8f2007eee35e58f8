/*
 * Connects the payment method screen's views to the fields of a PaymentMethodFragment, and later
 * disconnects them. The constructor looks up each view by its resource id in the inflated layout
 * and stores it in the matching fragment field. unbind sets every one of those fields back to
 * null. The constructor is meant to run once the layout has been inflated, and unbind runs at most
 * once after that.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

/**
 * Holds the fragment only from construction until unbind, so a null target means the bindings were
 * already cleared.
 */
public class PaymentMethodFragment_ViewBinding implements Unbinder {
  /**
   * This is set by the constructor and cleared first thing in unbind, and that null value is how
   * unbind detects a second call.
   */
  private PaymentMethodFragment target;

  /**
   * source must be the inflated root that contains every id listed below. findRequiredViewAsType
   * fails with an exception naming the field if an id is missing or the view is not of the given
   * class.
   */
  @UiThread
  public PaymentMethodFragment_ViewBinding(PaymentMethodFragment target, View source) {
    this.target = target;

    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", RelativeLayout.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.cashLayout = Utils.findRequiredViewAsType(source, R.id.cashLayout, "field 'cashLayout'", RelativeLayout.class);
    target.cashIcon = Utils.findRequiredViewAsType(source, R.id.cashIcon, "field 'cashIcon'", TextView.class);
    target.cashTextView = Utils.findRequiredViewAsType(source, R.id.cashTextView, "field 'cashTextView'", TextView.class);
    target.cashDescTextView = Utils.findRequiredViewAsType(source, R.id.cashDescTextView, "field 'cashDescTextView'", TextView.class);
    // The divider fields are bound as plain View objects, with no class check, unlike the other
    // fields.
    target.cashDivider = Utils.findRequiredView(source, R.id.cashDivider, "field 'cashDivider'");
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'cardLayout'", RelativeLayout.class);
    target.cardIcon = Utils.findRequiredViewAsType(source, R.id.cardIcon, "field 'cardIcon'", TextView.class);
    target.cardTextView = Utils.findRequiredViewAsType(source, R.id.cardTextView, "field 'cardTextView'", TextView.class);
    target.cardDescTextView = Utils.findRequiredViewAsType(source, R.id.cardDescTextView, "field 'cardDescTextView'", TextView.class);
    target.cardDivider = Utils.findRequiredView(source, R.id.cardDivider, "field 'cardDivider'");
    target.onlineLayout = Utils.findRequiredViewAsType(source, R.id.onlineLayout, "field 'onlineLayout'", RelativeLayout.class);
    target.onlineIcon = Utils.findRequiredViewAsType(source, R.id.onlineIcon, "field 'onlineIcon'", TextView.class);
    target.onlineTextView = Utils.findRequiredViewAsType(source, R.id.onlineTextView, "field 'onlineTextView'", TextView.class);
    target.onlineDescTextView = Utils.findRequiredViewAsType(source, R.id.onlineDescTextView, "field 'onlineDescTextView'", TextView.class);
    target.onlineDivider = Utils.findRequiredView(source, R.id.onlineDivider, "field 'onlineDivider'");
    target.bankLayout = Utils.findRequiredViewAsType(source, R.id.bankLayout, "field 'bankLayout'", RelativeLayout.class);
    target.bankIcon = Utils.findRequiredViewAsType(source, R.id.bankIcon, "field 'bankIcon'", TextView.class);
    target.bankTextView = Utils.findRequiredViewAsType(source, R.id.bankTextView, "field 'bankTextView'", TextView.class);
    target.bankDescTextView = Utils.findRequiredViewAsType(source, R.id.bankDescTextView, "field 'bankDescTextView'", TextView.class);
    target.bankDivider = Utils.findRequiredView(source, R.id.bankDivider, "field 'bankDivider'");
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.nextButton, "field 'nextButton'", Button.class);
  }

  /**
   * This may run only once. A second call throws IllegalStateException because target is already
   * null.
   */
  @Override
  @CallSuper
  public void unbind() {
    PaymentMethodFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later call fails immediately, even if the
    // nulling below has not finished.
    this.target = null;

    // Nulling each field drops the fragment's references to the old views, so the fragment does
    // not hold them after its view is gone.
    target.containerLayout = null;
    target.titleTextView = null;
    target.cashLayout = null;
    target.cashIcon = null;
    target.cashTextView = null;
    target.cashDescTextView = null;
    target.cashDivider = null;
    target.cardLayout = null;
    target.cardIcon = null;
    target.cardTextView = null;
    target.cardDescTextView = null;
    target.cardDivider = null;
    target.onlineLayout = null;
    target.onlineIcon = null;
    target.onlineTextView = null;
    target.onlineDescTextView = null;
    target.onlineDivider = null;
    target.bankLayout = null;
    target.bankIcon = null;
    target.bankTextView = null;
    target.bankDescTextView = null;
    target.bankDivider = null;
    target.nextButton = null;
  }
}
