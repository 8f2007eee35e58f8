/*
 * Wires the seven layout fields of the paged vouchers fragment to views found by ID in the
 * inflated fragment layout, and releases them on unbind. The constructor assigns each field from
 * the source view. unbind clears the stored target before nulling the fields, so any later unbind
 * call throws.
 */
package com.calrario.appsplash.fragments.vouchers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PagedVouchersFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; its null value is how a repeated call is
   * detected.
   */
  private PagedVouchersFragment target;

  @UiThread
  public PagedVouchersFragment_ViewBinding(PagedVouchersFragment target, View source) {
    this.target = target;

    // A required lookup throws, naming the field, if the ID is missing from the layout or the view
    // found is not of the stated type. The fragment layout and these field types therefore have to
    // agree.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
    target.vouchersRecyclerView = Utils.findRequiredViewAsType(source, R.id.vouchersRecyclerView, "field 'vouchersRecyclerView'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.loadMoreProgressBar = Utils.findRequiredViewAsType(source, R.id.loadMoreProgressBar, "field 'loadMoreProgressBar'", ProgressBar.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", RelativeLayout.class);
    target.availableTagsRecyclerView = Utils.findRequiredViewAsType(source, R.id.availableTagsRecyclerView, "field 'availableTagsRecyclerView'", RecyclerView.class);
    target.appliedTagsRecyclerView = Utils.findRequiredViewAsType(source, R.id.appliedTagsRecyclerView, "field 'appliedTagsRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PagedVouchersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.vouchersRecyclerView = null;
    target.scrollView = null;
    target.loadMoreProgressBar = null;
    target.progressLayout = null;
    target.availableTagsRecyclerView = null;
    target.appliedTagsRecyclerView = null;
  }
}
