/*
 * Looks up each view that a product row's holder needs in the row's layout and stores it in the
 * holder's fields, then clears those fields again on unbind. The constructor must run once per
 * holder before the holder touches any view, and unbind may run only once per binding.
 */
package com.calrario.appsplash.adapters.recyclerviews;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PagedProductsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PagedProductsAdapter.ViewHolder target;

  @UiThread
  public PagedProductsAdapter$ViewHolder_ViewBinding(PagedProductsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from source or the
    // view has another type, so a layout change fails here at construction rather than later as a
    // null field.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.priceTextView, "field 'priceTextView'", TextView.class);
    target.oldPriceTextView = Utils.findRequiredViewAsType(source, R.id.oldPriceTextView, "field 'oldPriceTextView'", TextView.class);
    target.stockTextView = Utils.findRequiredViewAsType(source, R.id.stockTextView, "field 'stockTextView'", TextView.class);
    target.actionTextView = Utils.findRequiredViewAsType(source, R.id.actionTextView, "field 'actionTextView'", TextView.class);
    // The divider is kept as a plain View, so no type check is made for it.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PagedProductsAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.titleTextView = null;
    target.priceTextView = null;
    target.oldPriceTextView = null;
    target.stockTextView = null;
    target.actionTextView = null;
    target.divider = null;
  }
}
