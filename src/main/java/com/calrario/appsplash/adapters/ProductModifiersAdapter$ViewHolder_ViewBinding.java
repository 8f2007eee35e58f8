/*
 * Wires the eight views of a ProductModifiersAdapter row into its ViewHolder and releases them
 * again. ButterKnife.bind, called from the holder's constructor, finds this class by the holder's
 * name and runs the constructor, which fills each field from the inflated row. unbind later clears
 * the same fields. The holder's color setup relies on this constructor having run first, since it
 * uses the bound fields right after bind returns.
 */
package com.calrario.appsplash.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class ProductModifiersAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as released.
   */
  private ProductModifiersAdapter.ViewHolder target;

  @UiThread
  public ProductModifiersAdapter$ViewHolder_ViewBinding(ProductModifiersAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches the row by ID and casts the view to the given type. A missing view
    // fails with an exception naming the field, so the layout passed to the adapter must contain
    // all eight IDs.
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", AppCompatCheckBox.class);
    target.quantityLayout = Utils.findRequiredViewAsType(source, R.id.quantityLayout, "field 'quantityLayout'", LinearLayout.class);
    target.minusTextView = Utils.findRequiredViewAsType(source, R.id.minusTextView, "field 'minusTextView'", TextView.class);
    target.plusTextView = Utils.findRequiredViewAsType(source, R.id.plusTextView, "field 'plusTextView'", TextView.class);
    target.quantityTextView = Utils.findRequiredViewAsType(source, R.id.quantityTextView, "field 'quantityTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.priceTextView, "field 'priceTextView'", TextView.class);
    target.oldPriceTextView = Utils.findRequiredViewAsType(source, R.id.oldPriceTextView, "field 'oldPriceTextView'", TextView.class);
    target.modifierTextView = Utils.findRequiredViewAsType(source, R.id.modifierTextView, "field 'modifierTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductModifiersAdapter.ViewHolder target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the holder stop referencing the row's views.
    target.checkBox = null;
    target.quantityLayout = null;
    target.minusTextView = null;
    target.plusTextView = null;
    target.quantityTextView = null;
    target.priceTextView = null;
    target.oldPriceTextView = null;
    target.modifierTextView = null;
  }
}
