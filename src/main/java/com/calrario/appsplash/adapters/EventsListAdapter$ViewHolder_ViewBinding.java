/*
 * ButterKnife binding for EventsListAdapter.ViewHolder: the constructor finds each required view
 * in the row and assigns it to the holder, and unbind releases them. Binding is meant for the UI
 * thread, and unbind can run only once, since a second call throws IllegalStateException.
 */
package com.calrario.appsplash.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class EventsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EventsListAdapter.ViewHolder target;

  @UiThread
  public EventsListAdapter$ViewHolder_ViewBinding(EventsListAdapter.ViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, naming the field from the
    // quoted text.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    target.timeIconTextView = Utils.findRequiredViewAsType(source, R.id.timeIconTextView, "field 'timeIconTextView'", TextView.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
    target.dayTextView = Utils.findRequiredViewAsType(source, R.id.dayTextView, "field 'dayTextView'", TextView.class);
    target.monthTextView = Utils.findRequiredViewAsType(source, R.id.monthTextView, "field 'monthTextView'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    // The divider is bound as a plain View, so no type check or cast is needed.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EventsListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the null check above.
    this.target = null;

    // Only the references are dropped; the views are not changed.
    target.titleTextView = null;
    target.descriptionTextView = null;
    target.timeIconTextView = null;
    target.timeTextView = null;
    target.dayTextView = null;
    target.monthTextView = null;
    target.seekBar = null;
    target.divider = null;
  }
}
