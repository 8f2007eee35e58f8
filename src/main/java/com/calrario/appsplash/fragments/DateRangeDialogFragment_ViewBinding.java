/*
 * Connects DateRangeDialogFragment's annotated view fields to the views of an inflated layout, and
 * later clears them. The constructor looks up each id in source and stores the view in the
 * matching field of target. ButterKnife's findRequiredViewAsType throws if a view is missing or of
 * another type, naming the field in the message. unbind nulls every field so the fragment no
 * longer holds the old views. A second call to unbind throws IllegalStateException because target
 * is already cleared.
 */
package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;
import com.edmodo.rangebar.RangeBar;

public class DateRangeDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value here is how a repeated unbind is
   * detected.
   */
  private DateRangeDialogFragment target;

  @UiThread
  public DateRangeDialogFragment_ViewBinding(DateRangeDialogFragment target, View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", Button.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", Button.class);
    target.rangeBar = Utils.findRequiredViewAsType(source, R.id.rangeBar, "field 'rangeBar'", RangeBar.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.startDateTextView = Utils.findRequiredViewAsType(source, R.id.startDateTextView, "field 'startDateTextView'", TextView.class);
    target.startTimeTextView = Utils.findRequiredViewAsType(source, R.id.startTimeTextView, "field 'startTimeTextView'", TextView.class);
    target.arrowIcon = Utils.findRequiredViewAsType(source, R.id.arrowIcon, "field 'arrowIcon'", TextView.class);
    target.endDateTextView = Utils.findRequiredViewAsType(source, R.id.endDateTextView, "field 'endDateTextView'", TextView.class);
    target.endTimeTextView = Utils.findRequiredViewAsType(source, R.id.endTimeTextView, "field 'endTimeTextView'", TextView.class);
  }

  /**
   * Subclasses that override unbind must call through to this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    DateRangeDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.okButton = null;
    target.cancelButton = null;
    target.rangeBar = null;
    target.titleTextView = null;
    target.startDateTextView = null;
    target.startTimeTextView = null;
    target.arrowIcon = null;
    target.endDateTextView = null;
    target.endTimeTextView = null;
  }
}
