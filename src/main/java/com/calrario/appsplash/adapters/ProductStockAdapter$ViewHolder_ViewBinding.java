/*
 * Fills the six view fields of a ProductStockAdapter row's ViewHolder from the inflated row and
 * clears them on unbind. ButterKnife.bind in the holder's constructor finds this class by the
 * holder's name and calls this constructor before the holder applies its colors.
 */
package com.calrario.appsplash.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class ProductStockAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProductStockAdapter.ViewHolder target;

  @UiThread
  public ProductStockAdapter$ViewHolder_ViewBinding(ProductStockAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.minusTextView = Utils.findRequiredViewAsType(source, R.id.minusTextView, "field 'minusTextView'", TextView.class);
    target.plusTextView = Utils.findRequiredViewAsType(source, R.id.plusTextView, "field 'plusTextView'", TextView.class);
    // The quantity field is typed as TextView, so the cast accepts any TextView under this ID,
    // including an edit field.
    target.quantityEditText = Utils.findRequiredViewAsType(source, R.id.quantityEditText, "field 'quantityEditText'", TextView.class);
    target.supplierNameTextView = Utils.findRequiredViewAsType(source, R.id.supplierNameTextView, "field 'supplierNameTextView'", TextView.class);
    target.supplierStockTextView = Utils.findRequiredViewAsType(source, R.id.supplierStockTextView, "field 'supplierStockTextView'", TextView.class);
    // Each lookup fails with an exception naming the field when the row layout lacks the ID.
    target.supplierPriceTextView = Utils.findRequiredViewAsType(source, R.id.supplierPriceTextView, "field 'supplierPriceTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductStockAdapter.ViewHolder target = this.target;
    // Calling unbind twice fails with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.minusTextView = null;
    target.plusTextView = null;
    target.quantityEditText = null;
    target.supplierNameTextView = null;
    target.supplierStockTextView = null;
    target.supplierPriceTextView = null;
  }
}
