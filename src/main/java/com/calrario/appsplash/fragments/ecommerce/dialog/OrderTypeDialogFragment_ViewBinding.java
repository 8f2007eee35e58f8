/*
 * Connects OrderTypeDialogFragment's view fields to the views of an inflated layout and later
 * clears them. The constructor looks up each id in the source view and writes the result straight
 * into the target's fields, which is why those fields cannot be private. unbind sets the same
 * fields back to null and drops the target. A binding object serves one bind/unbind cycle: once
 * unbind has run, a second call throws.
 */
package com.calrario.appsplash.fragments.ecommerce.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class OrderTypeDialogFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; a null value marks a binding that has already been
   * cleared.
   */
  private OrderTypeDialogFragment target;

  @UiThread
  public OrderTypeDialogFragment_ViewBinding(OrderTypeDialogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type. A renamed or removed view therefore fails here at bind time, not later as a
    // null field. The quoted names only feed that error message.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.deliveryLayout = Utils.findRequiredViewAsType(source, R.id.deliveryLayout, "field 'deliveryLayout'", RelativeLayout.class);
    target.deliveryIcon = Utils.findRequiredViewAsType(source, R.id.deliveryIcon, "field 'deliveryIcon'", TextView.class);
    target.deliveryTextView = Utils.findRequiredViewAsType(source, R.id.deliveryTextView, "field 'deliveryTextView'", TextView.class);
    target.deliveryDescTextView = Utils.findRequiredViewAsType(source, R.id.deliveryDescTextView, "field 'deliveryDescTextView'", TextView.class);
    // Dividers are used only for their background color, so they are looked up as plain View with
    // no type check.
    target.deliveryDivider = Utils.findRequiredView(source, R.id.deliveryDivider, "field 'deliveryDivider'");
    target.pickupLayout = Utils.findRequiredViewAsType(source, R.id.pickupLayout, "field 'pickupLayout'", RelativeLayout.class);
    target.pickupIcon = Utils.findRequiredViewAsType(source, R.id.pickupIcon, "field 'pickupIcon'", TextView.class);
    target.pickupTextView = Utils.findRequiredViewAsType(source, R.id.pickupTextView, "field 'pickupTextView'", TextView.class);
    target.pickupDescTextView = Utils.findRequiredViewAsType(source, R.id.pickupDescTextView, "field 'pickupDescTextView'", TextView.class);
    target.pickupDivider = Utils.findRequiredView(source, R.id.pickupDivider, "field 'pickupDivider'");
    target.dineOutLayout = Utils.findRequiredViewAsType(source, R.id.dineOutLayout, "field 'dineOutLayout'", RelativeLayout.class);
    target.dineOutIcon = Utils.findRequiredViewAsType(source, R.id.dineOutIcon, "field 'dineOutIcon'", TextView.class);
    target.dineOutTextView = Utils.findRequiredViewAsType(source, R.id.dineOutTextView, "field 'dineOutTextView'", TextView.class);
    target.dineOutDescTextView = Utils.findRequiredViewAsType(source, R.id.dineOutDescTextView, "field 'dineOutDescTextView'", TextView.class);
    target.dineOutDivider = Utils.findRequiredView(source, R.id.dineOutDivider, "field 'dineOutDivider'");
    target.directOrderLayout = Utils.findRequiredViewAsType(source, R.id.directOrderLayout, "field 'directOrderLayout'", RelativeLayout.class);
    target.directOrderIcon = Utils.findRequiredViewAsType(source, R.id.directOrderIcon, "field 'directOrderIcon'", TextView.class);
    target.directOrderTextView = Utils.findRequiredViewAsType(source, R.id.directOrderTextView, "field 'directOrderTextView'", TextView.class);
    target.directOrderDescTextView = Utils.findRequiredViewAsType(source, R.id.directOrderDescTextView, "field 'directOrderDescTextView'", TextView.class);
    target.directOrderDivider = Utils.findRequiredView(source, R.id.directOrderDivider, "field 'directOrderDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderTypeDialogFragment target = this.target;
    // Reading the target into a local and clearing the field first makes a repeated unbind fail
    // fast instead of nulling an already cleared fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views, and through them the layout, be released while the
    // fragment object itself lives on.
    target.titleTextView = null;
    target.deliveryLayout = null;
    target.deliveryIcon = null;
    target.deliveryTextView = null;
    target.deliveryDescTextView = null;
    target.deliveryDivider = null;
    target.pickupLayout = null;
    target.pickupIcon = null;
    target.pickupTextView = null;
    target.pickupDescTextView = null;
    target.pickupDivider = null;
    target.dineOutLayout = null;
    target.dineOutIcon = null;
    target.dineOutTextView = null;
    target.dineOutDescTextView = null;
    target.dineOutDivider = null;
    target.directOrderLayout = null;
    target.directOrderIcon = null;
    target.directOrderTextView = null;
    target.directOrderDescTextView = null;
    target.directOrderDivider = null;
  }
}
