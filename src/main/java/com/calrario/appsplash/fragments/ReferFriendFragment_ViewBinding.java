/*
 * Connects ReferFriendFragment's annotated view fields to the views of an inflated layout and
 * later disconnects them. The constructor looks each id up under source and casts it to the
 * field's type, failing with a message that names the field when a view is missing or of another
 * type; unbind nulls the same fields. Fields and types here must match the @BindView declarations
 * in the fragment.
 */
package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class ReferFriendFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is how a second unbind is detected.
   */
  private ReferFriendFragment target;

  /**
   * Must run on the main thread, since it reads views.
   */
  @UiThread
  public ReferFriendFragment_ViewBinding(ReferFriendFragment target, View source) {
    this.target = target;

    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    target.referButton = Utils.findRequiredViewAsType(source, R.id.referButton, "field 'referButton'", Button.class);
    target.friendEmailTextView = Utils.findRequiredViewAsType(source, R.id.friendEmailTextView, "field 'friendEmailTextView'", AutoCompleteTextView.class);
    target.friendNameTextView = Utils.findRequiredViewAsType(source, R.id.friendNameTextView, "field 'friendNameTextView'", AutoCompleteTextView.class);
    target.friendPhoneEditText = Utils.findRequiredViewAsType(source, R.id.friendPhoneEditText, "field 'friendPhoneEditText'", EditText.class);
    target.yourDataLayout = Utils.findRequiredViewAsType(source, R.id.yourDataLayout, "field 'yourDataLayout'", LinearLayout.class);
    target.yourNameEditText = Utils.findRequiredViewAsType(source, R.id.yourNameEditText, "field 'yourNameEditText'", EditText.class);
    target.yourEmailEditText = Utils.findRequiredViewAsType(source, R.id.yourEmailEditText, "field 'yourEmailEditText'", EditText.class);
    target.commentEditText = Utils.findRequiredViewAsType(source, R.id.commentEditText, "field 'commentEditText'", EditText.class);
    target.actionTextView = Utils.findRequiredViewAsType(source, R.id.actionTextView, "field 'actionTextView'", TextView.class);
    target.actionRadioGroup = Utils.findRequiredViewAsType(source, R.id.actionRadioGroup, "field 'actionRadioGroup'", RadioGroup.class);
    target.callRadioButton = Utils.findRequiredViewAsType(source, R.id.callRadioButton, "field 'callRadioButton'", AppCompatRadioButton.class);
    target.waitRadioButton = Utils.findRequiredViewAsType(source, R.id.waitRadioButton, "field 'waitRadioButton'", AppCompatRadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReferFriendFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionTextView = null;
    target.referButton = null;
    target.friendEmailTextView = null;
    target.friendNameTextView = null;
    target.friendPhoneEditText = null;
    target.yourDataLayout = null;
    target.yourNameEditText = null;
    target.yourEmailEditText = null;
    target.commentEditText = null;
    target.actionTextView = null;
    target.actionRadioGroup = null;
    target.callRadioButton = null;
    target.waitRadioButton = null;
  }
}
