/*
 * Connects the product configurator's six views to ProductConfiguratorFragment fields, and unbind
 * clears them again. The constructor must receive the inflated layout root, and unbind may be
 * called only once.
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

public class ProductConfiguratorFragment_ViewBinding implements Unbinder {
  private ProductConfiguratorFragment target;

  /**
   * Each lookup fails with an exception naming the field if the layout has no such id or the view
   * is of another class.
   */
  @UiThread
  public ProductConfiguratorFragment_ViewBinding(ProductConfiguratorFragment target, View source) {
    this.target = target;

    target.configuratorListView = Utils.findRequiredViewAsType(source, R.id.configuratorListView, "field 'configuratorListView'", ListView.class);
    target.addToCartButton = Utils.findRequiredViewAsType(source, R.id.addToCartButton, "field 'addToCartButton'", Button.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.headerLayout, "field 'headerLayout'", RelativeLayout.class);
    target.productNameTextView = Utils.findRequiredViewAsType(source, R.id.productNameTextView, "field 'productNameTextView'", TextView.class);
    target.productFeaturesTextView = Utils.findRequiredViewAsType(source, R.id.productFeaturesTextView, "field 'productFeaturesTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.priceTextView, "field 'priceTextView'", TextView.class);
  }

  /**
   * Throws IllegalStateException if it is called again after the bindings are cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProductConfiguratorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind call fail before it touches the fields.
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed views.
    target.configuratorListView = null;
    target.addToCartButton = null;
    target.headerLayout = null;
    target.productNameTextView = null;
    target.productFeaturesTextView = null;
    target.priceTextView = null;
  }
}
