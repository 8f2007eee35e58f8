/*
 * Finds the two views GroupingFragment needs by ID in the inflated layout and stores them in its
 * fields. unbind clears those fields and refuses a second call.
 */
package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class GroupingFragment_ViewBinding implements Unbinder {
  private GroupingFragment target;

  @UiThread
  public GroupingFragment_ViewBinding(GroupingFragment target, View source) {
    this.target = target;

    // The lookup throws if the layout lacks either ID or the view has a different type.
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.groupingListView, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupingFragment target = this.target;
    // A second unbind throws, because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
    target.listView = null;
  }
}
