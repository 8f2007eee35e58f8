/*
 * Fills the question text and answer list fields of PollQuestionFragment from its layout by ID,
 * and clears them on unbind, which can succeed only once.
 */
package com.calrario.appsplash.fragments.poll;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PollQuestionFragment_ViewBinding implements Unbinder {
  private PollQuestionFragment target;

  @UiThread
  public PollQuestionFragment_ViewBinding(PollQuestionFragment target, View source) {
    this.target = target;

    target.questionTextView = Utils.findRequiredViewAsType(source, R.id.questionTextView, "field 'questionTextView'", TextView.class);
    target.answersListView = Utils.findRequiredViewAsType(source, R.id.answersListView, "field 'answersListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PollQuestionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionTextView = null;
    target.answersListView = null;
  }
}
