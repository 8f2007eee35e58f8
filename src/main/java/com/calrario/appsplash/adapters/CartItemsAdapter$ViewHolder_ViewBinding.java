/*
 * Looks up the eleven row views of a CartItemsAdapter.ViewHolder by id in a source view and
 * assigns them to the holder's fields, then sets those fields back to null when unbind is called.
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

public class CartItemsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder until unbind; a null value marks the bindings as already cleared.
   */
  private CartItemsAdapter.ViewHolder target;

  @UiThread
  public CartItemsAdapter$ViewHolder_ViewBinding(CartItemsAdapter.ViewHolder target, View source) {
    this.target = target;

    // If the id is missing, the lookup fails at once with an error that names the field, instead
    // of leaving a null behind.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    // The typed variant also checks that the view found is an ImageView or a TextView as declared.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.extrasLabel = Utils.findRequiredViewAsType(source, R.id.extrasLabel, "field 'extrasLabel'", TextView.class);
    target.extrasTextView = Utils.findRequiredViewAsType(source, R.id.extrasTextView, "field 'extrasTextView'", TextView.class);
    target.configurationTextView = Utils.findRequiredViewAsType(source, R.id.configurationTextView, "field 'configurationTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.priceTextView, "field 'priceTextView'", TextView.class);
    target.minusTextView = Utils.findRequiredViewAsType(source, R.id.minusTextView, "field 'minusTextView'", TextView.class);
    target.plusTextView = Utils.findRequiredViewAsType(source, R.id.plusTextView, "field 'plusTextView'", TextView.class);
    target.quantityTextView = Utils.findRequiredViewAsType(source, R.id.quantityTextView, "field 'quantityTextView'", TextView.class);
    target.menuTextView = Utils.findRequiredViewAsType(source, R.id.menuTextView, "field 'menuTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartItemsAdapter.ViewHolder target = this.target;
    // A second unbind throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a repeat call hits the check
    // above.
    this.target = null;

    target.separator = null;
    target.imageView = null;
    target.titleTextView = null;
    target.extrasLabel = null;
    target.extrasTextView = null;
    target.configurationTextView = null;
    target.priceTextView = null;
    target.minusTextView = null;
    target.plusTextView = null;
    target.quantityTextView = null;
    target.menuTextView = null;
  }
}
