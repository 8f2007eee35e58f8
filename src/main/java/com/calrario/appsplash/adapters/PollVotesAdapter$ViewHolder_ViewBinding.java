/*
 * Looks up the answer and question text views of a PollVotesAdapter.ViewHolder in a row and
 * assigns them, throwing if either id is absent or is not a TextView. unbind clears both fields
 * and releases the holder.
 */
package com.calrario.appsplash.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PollVotesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PollVotesAdapter.ViewHolder target;

  @UiThread
  public PollVotesAdapter$ViewHolder_ViewBinding(PollVotesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.answerTextView = Utils.findRequiredViewAsType(source, R.id.answerTextView, "field 'answerTextView'", TextView.class);
    target.questionTextView = Utils.findRequiredViewAsType(source, R.id.questionTextView, "field 'questionTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PollVotesAdapter.ViewHolder target = this.target;
    // Single use: once target has been nulled, a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.answerTextView = null;
    target.questionTextView = null;
  }
}
