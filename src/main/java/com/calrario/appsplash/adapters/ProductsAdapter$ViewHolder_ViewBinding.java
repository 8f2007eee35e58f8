/*
 * Populates the seven view fields of a ProductsAdapter row's ViewHolder and clears them on unbind.
 * ButterKnife.bind in the holder constructor reaches this class through the holder's name, so the
 * holder's styling code runs only after every field is set.
 */
package com.calrario.appsplash.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class ProductsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProductsAdapter.ViewHolder target;

  @UiThread
  public ProductsAdapter$ViewHolder_ViewBinding(ProductsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.priceTextView, "field 'priceTextView'", TextView.class);
    target.oldPriceTextView = Utils.findRequiredViewAsType(source, R.id.oldPriceTextView, "field 'oldPriceTextView'", TextView.class);
    target.stockTextView = Utils.findRequiredViewAsType(source, R.id.stockTextView, "field 'stockTextView'", TextView.class);
    target.actionTextView = Utils.findRequiredViewAsType(source, R.id.actionTextView, "field 'actionTextView'", TextView.class);
    // The divider is looked up without a type cast and kept as a plain View; like the others, it
    // must exist in the row layout or the lookup fails.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductsAdapter.ViewHolder target = this.target;
    // A repeated unbind fails rather than clearing fields that are already null.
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
