package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

/**
 * Binds the views of UserInteractivityFragment by id; ButterKnife.bind loads this class by name.
 * Each lookup throws if the id is missing or, where a type is given, the view has another type.
 */
public class UserInteractivityFragment_ViewBinding implements Unbinder {
  private UserInteractivityFragment target;

  @UiThread
  public UserInteractivityFragment_ViewBinding(UserInteractivityFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInteractivityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
