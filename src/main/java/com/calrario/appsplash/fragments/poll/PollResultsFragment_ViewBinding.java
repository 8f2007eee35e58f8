/*
 * Fills a PollResultsFragment's title text view and results layout from a root view when
 * constructed, and nulls those fields again on unbind, which may run only once for each binding.
 */
package com.calrario.appsplash.fragments.poll;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

/**
 * Copies the title text view and the results layout into a PollResultsFragment by ID.
 */
public class PollResultsFragment_ViewBinding implements Unbinder {
  private PollResultsFragment target;

  @UiThread
  public PollResultsFragment_ViewBinding(PollResultsFragment target, View source) {
    this.target = target;

    // Throws if the source has no view with this ID or it is not of this type; the quoted field
    // name goes into that message.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.resultsLayout = Utils.findRequiredViewAsType(source, R.id.resultsLayout, "field 'resultsLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PollResultsFragment target = this.target;
    // A second unbind throws here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.resultsLayout = null;
  }
}
