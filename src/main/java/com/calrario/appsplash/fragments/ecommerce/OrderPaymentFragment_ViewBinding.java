/*
 * Connects OrderPaymentFragment's view fields to the views in its inflated layout and releases
 * them again. The constructor looks up each view by id and checks its type, so a missing or
 * mismatched view fails at bind time instead of on first use. unbind clears the stored target
 * first and then nulls every field, so calling it a second time throws.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class OrderPaymentFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings are already released.
   */
  private OrderPaymentFragment target;

  @UiThread
  public OrderPaymentFragment_ViewBinding(OrderPaymentFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view is not of the given
    // class; the quoted field name is used only in that error message.
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", FrameLayout.class);
    target.mobilPayWebView = Utils.findRequiredViewAsType(source, R.id.mobilPayWebView, "field 'mobilPayWebView'", WebView.class);
    target.orderConfirmationLayout = Utils.findRequiredViewAsType(source, R.id.orderConfirmationLayout, "field 'orderConfirmationLayout'", LinearLayout.class);
    target.paymentStatusTextView = Utils.findRequiredViewAsType(source, R.id.paymentStatusTextView, "field 'paymentStatusTextView'", TextView.class);
    target.orderConfirmationIcon = Utils.findRequiredViewAsType(source, R.id.orderConfirmationIcon, "field 'orderConfirmationIcon'", TextView.class);
    target.orderConfirmationText = Utils.findRequiredViewAsType(source, R.id.orderConfirmationText, "field 'orderConfirmationText'", TextView.class);
    target.continueTextView = Utils.findRequiredViewAsType(source, R.id.continueTextView, "field 'continueTextView'", TextView.class);
    target.orderHistoryTextView = Utils.findRequiredViewAsType(source, R.id.orderHistoryTextView, "field 'orderHistoryTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderPaymentFragment target = this.target;
    // Guards against a second unbind, since the fields were already nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
    target.mobilPayWebView = null;
    target.orderConfirmationLayout = null;
    target.paymentStatusTextView = null;
    target.orderConfirmationIcon = null;
    target.orderConfirmationText = null;
    target.continueTextView = null;
    target.orderHistoryTextView = null;
    target.progressBar = null;
  }
}
