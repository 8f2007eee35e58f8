/*
 * Connects FeedbackFragment's annotated view fields to the matching views in an inflated layout,
 * and clears them again on unbind. The constructor does all the lookups and unbind undoes them.
 */
package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class FeedbackFragment_ViewBinding implements Unbinder {
  private FeedbackFragment target;

  @UiThread
  public FeedbackFragment_ViewBinding(FeedbackFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is of another type; the
    // quoted field name goes into that error message.
    target.messageEditText = Utils.findRequiredViewAsType(source, R.id.messageEditText, "field 'messageEditText'", EditText.class);
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.nameEditText, "field 'nameEditText'", EditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.feedback_button, "field 'sendButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackFragment target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageEditText = null;
    target.nameEditText = null;
    target.emailEditText = null;
    target.descriptionTextView = null;
    target.sendButton = null;
  }
}
