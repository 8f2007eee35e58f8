/*
 * Fills the pager, header text and navigation fields of PollQuestionsPagerFragment from its layout
 * by ID, and clears them on unbind. All lookups happen at once in the constructor, so that
 * fragment's code can use these fields once the bind call has returned.
 */
package com.calrario.appsplash.fragments.poll;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PollQuestionsPagerFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields were filled; set to null by the first unbind.
   */
  private PollQuestionsPagerFragment target;

  @UiThread
  public PollQuestionsPagerFragment_ViewBinding(PollQuestionsPagerFragment target, View source) {
    this.target = target;

    target.questionsViewPager = Utils.findRequiredViewAsType(source, R.id.questionsViewPager, "field 'questionsViewPager'", ViewPager.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    target.locationTextView = Utils.findRequiredViewAsType(source, R.id.locationTextView, "field 'locationTextView'", TextView.class);
    target.prevLayout = Utils.findRequiredViewAsType(source, R.id.prevLayout, "field 'prevLayout'", LinearLayout.class);
    target.previousTextView = Utils.findRequiredViewAsType(source, R.id.previousTextView, "field 'previousTextView'", TextView.class);
    target.nextLayout = Utils.findRequiredViewAsType(source, R.id.nextLayout, "field 'nextLayout'", LinearLayout.class);
    target.nextTextView = Utils.findRequiredViewAsType(source, R.id.nextTextView, "field 'nextTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PollQuestionsPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionsViewPager = null;
    target.titleTextView = null;
    target.descriptionTextView = null;
    target.locationTextView = null;
    target.prevLayout = null;
    target.previousTextView = null;
    target.nextLayout = null;
    target.nextTextView = null;
  }
}
