/*
 * Connects an OrderDetailsFragment to the views of its inflated layout and later disconnects it.
 * The constructor finds each view by resource id under the given root view and stores it in the
 * matching field of the fragment. unbind then sets each of those fields, and the held target, back
 * to null. The two calls pair up: bind once per layout, then unbind once, since a second unbind
 * throws.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

/**
 * Implements Unbinder so whoever made the binding can keep this object and later release the
 * fragment's view references through unbind.
 */
public class OrderDetailsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It stays set from construction until the first unbind,
   * and unbind checks it for null to detect a repeated call.
   */
  private OrderDetailsFragment target;

  /**
   * The annotation marks this for the UI thread. source should be the root view inflated for the
   * fragment, since every id below is searched within it.
   */
  @UiThread
  public OrderDetailsFragment_ViewBinding(OrderDetailsFragment target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call looks up the id under source and casts the view to the
    // stated class. If the view is absent or of another class, ButterKnife throws an
    // IllegalStateException that names the quoted field. A layout missing any of these ids
    // therefore fails here rather than later with a null field, and fields assigned before the
    // throw stay set.
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", RelativeLayout.class);
    target.orderIDLabel = Utils.findRequiredViewAsType(source, R.id.orderIDLabel, "field 'orderIDLabel'", TextView.class);
    target.orderIDTextView = Utils.findRequiredViewAsType(source, R.id.orderIDTextView, "field 'orderIDTextView'", TextView.class);
    target.orderTypeLabel = Utils.findRequiredViewAsType(source, R.id.orderTypeLabel, "field 'orderTypeLabel'", TextView.class);
    target.orderTypeTextView = Utils.findRequiredViewAsType(source, R.id.orderTypeTextView, "field 'orderTypeTextView'", TextView.class);
    target.orderDateLabel = Utils.findRequiredViewAsType(source, R.id.orderDateLabel, "field 'orderDateLabel'", TextView.class);
    target.orderDateTextView = Utils.findRequiredViewAsType(source, R.id.orderDateTextView, "field 'orderDateTextView'", TextView.class);
    target.deliveryDateLabel = Utils.findRequiredViewAsType(source, R.id.deliveryDateLabel, "field 'deliveryDateLabel'", TextView.class);
    target.deliveryDateTextView = Utils.findRequiredViewAsType(source, R.id.deliveryDateTextView, "field 'deliveryDateTextView'", TextView.class);
    target.paymentLabel = Utils.findRequiredViewAsType(source, R.id.paymentLabel, "field 'paymentLabel'", TextView.class);
    target.paymentTextView = Utils.findRequiredViewAsType(source, R.id.paymentTextView, "field 'paymentTextView'", TextView.class);
    target.statusLabelTextView = Utils.findRequiredViewAsType(source, R.id.statusLabelTextView, "field 'statusLabelTextView'", TextView.class);
    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.statusTextView, "field 'statusTextView'", TextView.class);
    // The six dividers go through findRequiredView, which returns a plain View with no cast, so
    // any view type is accepted as long as the id is present.
    target.divider1 = Utils.findRequiredView(source, R.id.divider1, "field 'divider1'");
    target.divider2 = Utils.findRequiredView(source, R.id.divider2, "field 'divider2'");
    target.divider3 = Utils.findRequiredView(source, R.id.divider3, "field 'divider3'");
    target.divider4 = Utils.findRequiredView(source, R.id.divider4, "field 'divider4'");
    target.divider5 = Utils.findRequiredView(source, R.id.divider5, "field 'divider5'");
    target.divider6 = Utils.findRequiredView(source, R.id.divider6, "field 'divider6'");
    target.deliveryAddressLayout = Utils.findRequiredViewAsType(source, R.id.deliveryAddressLayout, "field 'deliveryAddressLayout'", LinearLayout.class);
    target.deliveryAddressLabel = Utils.findRequiredViewAsType(source, R.id.deliveryAddressLabel, "field 'deliveryAddressLabel'", TextView.class);
    target.deliveryAddressTextView = Utils.findRequiredViewAsType(source, R.id.deliveryAddressTextView, "field 'deliveryAddressTextView'", TextView.class);
    target.placeLayout = Utils.findRequiredViewAsType(source, R.id.placeLayout, "field 'placeLayout'", LinearLayout.class);
    target.placeLabel = Utils.findRequiredViewAsType(source, R.id.placeLabel, "field 'placeLabel'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.address1TextView = Utils.findRequiredViewAsType(source, R.id.address1TextView, "field 'address1TextView'", TextView.class);
    target.address2TextView = Utils.findRequiredViewAsType(source, R.id.address2TextView, "field 'address2TextView'", TextView.class);
    target.phoneTextView = Utils.findRequiredViewAsType(source, R.id.phoneTextView, "field 'phoneTextView'", TextView.class);
    target.phoneIconTextView = Utils.findRequiredViewAsType(source, R.id.phoneIconTextView, "field 'phoneIconTextView'", TextView.class);
    target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.phoneLayout, "field 'phoneLayout'", LinearLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.deliveryPriceLabel = Utils.findRequiredViewAsType(source, R.id.deliveryPriceLabel, "field 'deliveryPriceLabel'", TextView.class);
    target.deliveryPriceTextView = Utils.findRequiredViewAsType(source, R.id.deliveryPriceTextView, "field 'deliveryPriceTextView'", TextView.class);
    // Only the RecyclerView reference is stored here; its adapter and layout manager are left to
    // the fragment.
    target.orderEntriesRecyclerView = Utils.findRequiredViewAsType(source, R.id.orderEntriesRecyclerView, "field 'orderEntriesRecyclerView'", RecyclerView.class);
    target.totalLabelTextView = Utils.findRequiredViewAsType(source, R.id.totalLabelTextView, "field 'totalLabelTextView'", TextView.class);
    target.totalAmountTextView = Utils.findRequiredViewAsType(source, R.id.totalAmountTextView, "field 'totalAmountTextView'", TextView.class);
    target.productsLabel = Utils.findRequiredViewAsType(source, R.id.productsLabel, "field 'productsLabel'", TextView.class);
    target.orderAgainButton = Utils.findRequiredViewAsType(source, R.id.orderAgainButton, "field 'orderAgainButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local so the field can be cleared before the views are nulled,
    // which makes any later call see null.
    OrderDetailsFragment target = this.target;
    // A second call finds the target already null and throws, so unbind must run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same fields the constructor set, so the fragment no longer holds the views, and
    // through them the layout, after unbinding. Any field added to the constructor needs a
    // matching line here.
    target.containerLayout = null;
    target.orderIDLabel = null;
    target.orderIDTextView = null;
    target.orderTypeLabel = null;
    target.orderTypeTextView = null;
    target.orderDateLabel = null;
    target.orderDateTextView = null;
    target.deliveryDateLabel = null;
    target.deliveryDateTextView = null;
    target.paymentLabel = null;
    target.paymentTextView = null;
    target.statusLabelTextView = null;
    target.statusTextView = null;
    target.divider1 = null;
    target.divider2 = null;
    target.divider3 = null;
    target.divider4 = null;
    target.divider5 = null;
    target.divider6 = null;
    target.deliveryAddressLayout = null;
    target.deliveryAddressLabel = null;
    target.deliveryAddressTextView = null;
    target.placeLayout = null;
    target.placeLabel = null;
    target.titleTextView = null;
    target.address1TextView = null;
    target.address2TextView = null;
    target.phoneTextView = null;
    target.phoneIconTextView = null;
    target.phoneLayout = null;
    target.imageView = null;
    target.deliveryPriceLabel = null;
    target.deliveryPriceTextView = null;
    target.orderEntriesRecyclerView = null;
    target.totalLabelTextView = null;
    target.totalAmountTextView = null;
    target.productsLabel = null;
    target.orderAgainButton = null;
  }
}
