/*
 * Fills six view fields of a PagedProductsFragment from a layout and later clears them: the
 * constructor looks up each view by id in the source view and assigns it, and unbind sets every
 * field back to null. The binding holds its target only until unbind, so a second call throws
 * instead of clearing twice.
 */
package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

/**
 * Binds the views of PagedProductsFragment by id; ButterKnife.bind loads this class by name. Each
 * lookup throws if the id is missing or, where a type is given, the view has another type.
 */
public class PagedProductsFragment_ViewBinding implements Unbinder {
  private PagedProductsFragment target;

  @UiThread
  public PagedProductsFragment_ViewBinding(PagedProductsFragment target, View source) {
    this.target = target;

    // The third argument only names the field in the exception message when the lookup fails.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.categoriesRecyclerView = Utils.findRequiredViewAsType(source, R.id.categoriesRecyclerView, "field 'categoriesRecyclerView'", RecyclerView.class);
    target.productsRecyclerView = Utils.findRequiredViewAsType(source, R.id.productsRecyclerView, "field 'productsRecyclerView'", RecyclerView.class);
    target.textSearchAutocomplete = Utils.findRequiredViewAsType(source, R.id.textSearchAutocomplete, "field 'textSearchAutocomplete'", AutoCompleteTextView.class);
    target.cancelSearchTextView = Utils.findRequiredViewAsType(source, R.id.cancelSearchTextView, "field 'cancelSearchTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PagedProductsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so the binding no longer keeps the fragment reachable.
    this.target = null;

    // Nulling the fields lets the old view tree be collected while the fragment itself remains,
    // for example on the back stack.
    target.scrollView = null;
    target.progressBar = null;
    target.categoriesRecyclerView = null;
    target.productsRecyclerView = null;
    target.textSearchAutocomplete = null;
    target.cancelSearchTextView = null;
  }
}
