/*
 * Fills the three text view fields of a PollAnswerAdapter.ViewHolder from a row view and clears
 * them again on unbind. Each lookup uses findRequiredViewAsType, which throws if the id is absent
 * or the view is not a TextView, naming the quoted field in the message.
 */
package com.calrario.appsplash.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PollAnswerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PollAnswerAdapter.ViewHolder target;

  @UiThread
  public PollAnswerAdapter$ViewHolder_ViewBinding(PollAnswerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.answerTextView = Utils.findRequiredViewAsType(source, R.id.answerTextView, "field 'answerTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    target.checkIcon = Utils.findRequiredViewAsType(source, R.id.checkIcon, "field 'checkIcon'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PollAnswerAdapter.ViewHolder target = this.target;
    // A binding can be cleared only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.answerTextView = null;
    target.descriptionTextView = null;
    target.checkIcon = null;
  }
}
