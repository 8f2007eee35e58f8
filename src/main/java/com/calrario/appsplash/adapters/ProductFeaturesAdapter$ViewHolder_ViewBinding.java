/*
 * Assigns the type label, option spinner and caret text view of a
 * ProductFeaturesAdapter.ViewHolder from a row, checking that each id exists and has the expected
 * class (two TextViews and one Spinner). unbind sets them back to null and forgets the holder.
 */
package com.calrario.appsplash.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class ProductFeaturesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProductFeaturesAdapter.ViewHolder target;

  @UiThread
  public ProductFeaturesAdapter$ViewHolder_ViewBinding(ProductFeaturesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.typeTextView = Utils.findRequiredViewAsType(source, R.id.typeTextView, "field 'typeTextView'", TextView.class);
    target.valuesSpinner = Utils.findRequiredViewAsType(source, R.id.valuesSpinner, "field 'valuesSpinner'", Spinner.class);
    target.valuesSpinnerCaret = Utils.findRequiredViewAsType(source, R.id.valuesSpinnerCaret, "field 'valuesSpinnerCaret'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductFeaturesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any further unbind call throw instead of clearing twice.
    this.target = null;

    target.typeTextView = null;
    target.valuesSpinner = null;
    target.valuesSpinnerCaret = null;
  }
}
