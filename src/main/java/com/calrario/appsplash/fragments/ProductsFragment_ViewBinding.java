package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

/**
 * Binds the views of ProductsFragment by id; ButterKnife.bind loads this class by name. Each
 * lookup throws if the id is missing or, where a type is given, the view has another type.
 */
public class ProductsFragment_ViewBinding implements Unbinder {
  private ProductsFragment target;

  @UiThread
  public ProductsFragment_ViewBinding(ProductsFragment target, View source) {
    this.target = target;

    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", RelativeLayout.class);
    target.categoriesRecyclerView = Utils.findRequiredViewAsType(source, R.id.categoriesRecyclerView, "field 'categoriesRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
    target.categoriesRecyclerView = null;
  }
}
