/*
 * Fills the view fields of an EventsFragment from its inflated layout and clears them on unbind.
 * The constructor looks up each required view by resource ID in the root view and assigns it to
 * the fragment. unbind drops the fragment reference and then every field, and throws if it runs a
 * second time.
 */
package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;
import com.calrario.appsplash.views.QuickReturnListView;

public class EventsFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the bindings are already gone.
   */
  private EventsFragment target;

  @UiThread
  public EventsFragment_ViewBinding(EventsFragment target, View source) {
    this.target = target;

    target.noItemsTextView = Utils.findRequiredViewAsType(source, R.id.noItemsTextView, "field 'noItemsTextView'", TextView.class);
    target.infoIconTextView = Utils.findRequiredViewAsType(source, R.id.infoIconTextView, "field 'infoIconTextView'", TextView.class);
    // Looked up without a type, so any view class at this ID is accepted and the field holds a
    // plain View.
    target.noItemsLayout = Utils.findRequiredView(source, R.id.noItemsLayout, "field 'noItemsLayout'");
    target.categoriesRecyclerView = Utils.findRequiredViewAsType(source, R.id.categoriesRecyclerView, "field 'categoriesRecyclerView'", RecyclerView.class);
    // The resource IDs listView, availableTagsLayout, footerLayout and headerLayout differ from
    // the field names they fill, so renaming a field or an ID needs both sides kept in step.
    target.itemsListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'itemsListView'", QuickReturnListView.class);
    target.headerAvailableTagsLayout = Utils.findRequiredViewAsType(source, R.id.availableTagsLayout, "field 'headerAvailableTagsLayout'", LinearLayout.class);
    target.footerAppliedTagsLayout = Utils.findRequiredViewAsType(source, R.id.footerAppliedTagsLayout, "field 'footerAppliedTagsLayout'", LinearLayout.class);
    target.expandFooterTextView = Utils.findRequiredViewAsType(source, R.id.expandFooterTextView, "field 'expandFooterTextView'", TextView.class);
    target.quickReturnFooterLayout = Utils.findRequiredViewAsType(source, R.id.footerLayout, "field 'quickReturnFooterLayout'", RelativeLayout.class);
    target.quickReturnHeaderLayout = Utils.findRequiredViewAsType(source, R.id.headerLayout, "field 'quickReturnHeaderLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventsFragment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field the constructor set is nulled so the fragment keeps no views from a layout that
    // has been destroyed.
    target.noItemsTextView = null;
    target.infoIconTextView = null;
    target.noItemsLayout = null;
    target.categoriesRecyclerView = null;
    target.itemsListView = null;
    target.headerAvailableTagsLayout = null;
    target.footerAppliedTagsLayout = null;
    target.expandFooterTextView = null;
    target.quickReturnFooterLayout = null;
    target.quickReturnHeaderLayout = null;
  }
}
