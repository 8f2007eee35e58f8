/*
 * Assigns and clears LeadsFragment's recycler view and add button. The constructor finds each view
 * by id in the inflated root and fails if one is missing or has the wrong type. unbind nulls both
 * fields and throws if it is called a second time.
 */
package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class LeadsFragment_ViewBinding implements Unbinder {
  private LeadsFragment target;

  @UiThread
  public LeadsFragment_ViewBinding(LeadsFragment target, View source) {
    this.target = target;

    target.leadsRecyclerView = Utils.findRequiredViewAsType(source, R.id.leadsRecyclerView, "field 'leadsRecyclerView'", RecyclerView.class);
    target.addLeadButton = Utils.findRequiredViewAsType(source, R.id.addLeadButton, "field 'addLeadButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeadsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leadsRecyclerView = null;
    target.addLeadButton = null;
  }
}
