/*
 * Connects the comment list, comment form and attachment views of a UserInteractivityItemFragment
 * to its inflated layout, and clears them again. The constructor finds each view by ID in source
 * and stores it in the target's matching field. unbind nulls those fields once and throws if it is
 * called a second time.
 */
package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class UserInteractivityItemFragment_ViewBinding implements Unbinder {
  private UserInteractivityItemFragment target;

  @UiThread
  public UserInteractivityItemFragment_ViewBinding(UserInteractivityItemFragment target,
      View source) {
    this.target = target;

    // Every ID here is required: a missing ID, or a view of another class, throws an exception
    // that names the field.
    target.commentsListView = Utils.findRequiredViewAsType(source, R.id.commentsListView, "field 'commentsListView'", ExpandableListView.class);
    target.addCommentButton = Utils.findRequiredViewAsType(source, R.id.addCommentButton, "field 'addCommentButton'", Button.class);
    target.commentFormLayout = Utils.findRequiredViewAsType(source, R.id.commentFormLayout, "field 'commentFormLayout'", RelativeLayout.class);
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.commentLayout, "field 'commentLayout'", RelativeLayout.class);
    target.commentEditText = Utils.findRequiredViewAsType(source, R.id.commentEditText, "field 'commentEditText'", EditText.class);
    target.postCommentTextView = Utils.findRequiredViewAsType(source, R.id.postCommentTextView, "field 'postCommentTextView'", TextView.class);
    target.addAttachmentTextView = Utils.findRequiredViewAsType(source, R.id.addAttachmentTextView, "field 'addAttachmentTextView'", TextView.class);
    target.commentAttachmentsLayout = Utils.findRequiredViewAsType(source, R.id.commentAttachmentsLayout, "field 'commentAttachmentsLayout'", LinearLayout.class);
    // shadowView is bound as a plain View, so no class check applies to it.
    target.shadowView = Utils.findRequiredView(source, R.id.shadowView, "field 'shadowView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and clearing the field first makes a repeated call fail at the
    // null check instead of touching the fields twice.
    UserInteractivityItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentsListView = null;
    target.addCommentButton = null;
    target.commentFormLayout = null;
    target.commentLayout = null;
    target.commentEditText = null;
    target.postCommentTextView = null;
    target.addAttachmentTextView = null;
    target.commentAttachmentsLayout = null;
    target.shadowView = null;
  }
}
