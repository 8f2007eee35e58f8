/*
 * Connects the supplier stock screen's six views to ProductStockFragment fields, and unbind clears
 * them again. The constructor needs the inflated layout root, and unbind may be called only once.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class ProductStockFragment_ViewBinding implements Unbinder {
  private ProductStockFragment target;

  /**
   * A missing id or a view of the wrong class makes the lookup throw an exception that names the
   * field.
   */
  @UiThread
  public ProductStockFragment_ViewBinding(ProductStockFragment target, View source) {
    this.target = target;

    target.stockListView = Utils.findRequiredViewAsType(source, R.id.stockListView, "field 'stockListView'", ListView.class);
    target.addToCartButton = Utils.findRequiredViewAsType(source, R.id.addToCartButton, "field 'addToCartButton'", Button.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.headerLayout, "field 'headerLayout'", RelativeLayout.class);
    target.productNameTextView = Utils.findRequiredViewAsType(source, R.id.productNameTextView, "field 'productNameTextView'", TextView.class);
    target.productFeaturesTextView = Utils.findRequiredViewAsType(source, R.id.productFeaturesTextView, "field 'productFeaturesTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.priceTextView, "field 'priceTextView'", TextView.class);
  }

  /**
   * A second call throws IllegalStateException because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProductStockFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeat call fail immediately.
    this.target = null;

    // Nulling the fields releases the fragment's hold on the destroyed views.
    target.stockListView = null;
    target.addToCartButton = null;
    target.headerLayout = null;
    target.productNameTextView = null;
    target.productFeaturesTextView = null;
    target.priceTextView = null;
  }
}
