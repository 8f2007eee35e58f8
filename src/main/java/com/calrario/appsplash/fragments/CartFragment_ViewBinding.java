/*
 * Binds CartFragment's view fields to the views in a given layout, in the form ButterKnife
 * generates. The constructor finds each required view by ID, checks its type and assigns it to the
 * matching field. unbind nulls the same 17 fields and drops its reference to the fragment, so the
 * views are not held after the view hierarchy is destroyed.
 */
package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class CartFragment_ViewBinding implements Unbinder {
  /**
   * Set to null on unbind. A null value marks bindings that are already cleared.
   */
  private CartFragment target;

  @UiThread
  public CartFragment_ViewBinding(CartFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field from the description string, when the ID is
    // missing from source or the view has another type. Binding therefore fails fast on a layout
    // that does not match.
    target.emptyCartTextView = Utils.findRequiredViewAsType(source, R.id.emptyCartTextView, "field 'emptyCartTextView'", TextView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.headerLayout, "field 'headerLayout'", LinearLayout.class);
    target.cartItemsListView = Utils.findRequiredViewAsType(source, R.id.cartItemsListView, "field 'cartItemsListView'", ListView.class);
    target.totalLabelTextView = Utils.findRequiredViewAsType(source, R.id.totalLabelTextView, "field 'totalLabelTextView'", TextView.class);
    target.totalAmountTextView = Utils.findRequiredViewAsType(source, R.id.totalAmountTextView, "field 'totalAmountTextView'", TextView.class);
    target.summaryLayout = Utils.findRequiredViewAsType(source, R.id.summaryLayout, "field 'summaryLayout'", LinearLayout.class);
    target.deliveryCostTextView = Utils.findRequiredViewAsType(source, R.id.deliveryCostTextView, "field 'deliveryCostTextView'", TextView.class);
    target.deliveryLabelTextView = Utils.findRequiredViewAsType(source, R.id.deliveryLabelTextView, "field 'deliveryLabelTextView'", TextView.class);
    target.checkoutButton = Utils.findRequiredViewAsType(source, R.id.checkoutButton, "field 'checkoutButton'", Button.class);
    target.continueShoppingTextView = Utils.findRequiredViewAsType(source, R.id.continueShoppingTextView, "field 'continueShoppingTextView'", TextView.class);
    target.methodLayout = Utils.findRequiredViewAsType(source, R.id.methodLayout, "field 'methodLayout'", RelativeLayout.class);
    target.methodLabel = Utils.findRequiredViewAsType(source, R.id.methodLabel, "field 'methodLabel'", TextView.class);
    target.methodTextView = Utils.findRequiredViewAsType(source, R.id.methodTextView, "field 'methodTextView'", TextView.class);
    target.locationLayout = Utils.findRequiredViewAsType(source, R.id.locationLayout, "field 'locationLayout'", RelativeLayout.class);
    target.locationLabel = Utils.findRequiredViewAsType(source, R.id.locationLabel, "field 'locationLabel'", TextView.class);
    target.locationTextView = Utils.findRequiredViewAsType(source, R.id.locationTextView, "field 'locationTextView'", TextView.class);
    // The field order has no effect, because each lookup is independent.
    target.freeDeliveryThreshold = Utils.findRequiredViewAsType(source, R.id.freeDeliveryThreshold, "field 'freeDeliveryThreshold'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is kept so the fields can still be cleared after this.target is nulled.
    CartFragment target = this.target;
    // A second unbind call throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyCartTextView = null;
    target.headerLayout = null;
    target.cartItemsListView = null;
    target.totalLabelTextView = null;
    target.totalAmountTextView = null;
    target.summaryLayout = null;
    target.deliveryCostTextView = null;
    target.deliveryLabelTextView = null;
    target.checkoutButton = null;
    target.continueShoppingTextView = null;
    target.methodLayout = null;
    target.methodLabel = null;
    target.methodTextView = null;
    target.locationLayout = null;
    target.locationLabel = null;
    target.locationTextView = null;
    target.freeDeliveryThreshold = null;
  }
}
