/*
 * Binds PollSubmitFragment's list view and submit button through ButterKnife's required lookups,
 * which fail when a view is missing. unbind clears both fields and its own target.
 */
package com.calrario.appsplash.fragments.poll;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PollSubmitFragment_ViewBinding implements Unbinder {
  private PollSubmitFragment target;

  @UiThread
  public PollSubmitFragment_ViewBinding(PollSubmitFragment target, View source) {
    this.target = target;

    target.yourOptionsListView = Utils.findRequiredViewAsType(source, R.id.yourOptionsListView, "field 'yourOptionsListView'", ListView.class);
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.submitButton, "field 'submitButton'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    PollSubmitFragment target = this.target;
    // Calling unbind twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yourOptionsListView = null;
    target.submitButton = null;
  }
}
