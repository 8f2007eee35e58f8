/*
 * Connects CommentsFragment's view fields to the views of an inflated layout, and later clears
 * them. The constructor looks up each id in source and assigns the view to the matching field of
 * target. unbind sets every one of those fields to null and drops target, so a second call throws
 * IllegalStateException.
 */
package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

/**
 * Implements Unbinder so the owner can release the bound views through a single unbind call.
 */
public class CommentsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; being null afterwards is what marks the bindings as cleared.
   */
  private CommentsFragment target;

  /**
   * Each lookup throws when the id is missing from source, with the quoted field description in
   * the message. The AsType lookups also require the view to be of the given class.
   */
  @UiThread
  public CommentsFragment_ViewBinding(CommentsFragment target, View source) {
    this.target = target;

    target.ratingsContainer = Utils.findRequiredViewAsType(source, R.id.ratingsContainer, "field 'ratingsContainer'", LinearLayout.class);
    target.likeDislikeLayout = Utils.findRequiredViewAsType(source, R.id.likeDislikeLayout, "field 'likeDislikeLayout'", LinearLayout.class);
    target.likesLayout = Utils.findRequiredViewAsType(source, R.id.likesLayout, "field 'likesLayout'", LinearLayout.class);
    target.likesIcon = Utils.findRequiredViewAsType(source, R.id.likesIcon, "field 'likesIcon'", TextView.class);
    // likesTextView and dislikesTextView are looked up as EditText, so the layout must declare
    // them with that type.
    target.likesTextView = Utils.findRequiredViewAsType(source, R.id.likesTextView, "field 'likesTextView'", EditText.class);
    target.dislikesLayout = Utils.findRequiredViewAsType(source, R.id.dislikesLayout, "field 'dislikesLayout'", LinearLayout.class);
    target.dislikesIcon = Utils.findRequiredViewAsType(source, R.id.dislikesIcon, "field 'dislikesIcon'", TextView.class);
    target.dislikesTextView = Utils.findRequiredViewAsType(source, R.id.dislikesTextView, "field 'dislikesTextView'", EditText.class);
    target.ratingLayout = Utils.findRequiredViewAsType(source, R.id.ratingLayout, "field 'ratingLayout'", LinearLayout.class);
    target.ratingStarsTextView = Utils.findRequiredViewAsType(source, R.id.ratingStarsTextView, "field 'ratingStarsTextView'", TextView.class);
    target.ratingValueTextView = Utils.findRequiredViewAsType(source, R.id.ratingValueTextView, "field 'ratingValueTextView'", TextView.class);
    // The separators are plain View fields, so they need no type check.
    target.separator1 = Utils.findRequiredView(source, R.id.separator1, "field 'separator1'");
    target.separator2 = Utils.findRequiredView(source, R.id.separator2, "field 'separator2'");
    target.commentFormLayout = Utils.findRequiredViewAsType(source, R.id.commentFormLayout, "field 'commentFormLayout'", RelativeLayout.class);
    target.postCommentTextView = Utils.findRequiredViewAsType(source, R.id.postCommentTextView, "field 'postCommentTextView'", TextView.class);
    target.commentEditText = Utils.findRequiredViewAsType(source, R.id.commentEditText, "field 'commentEditText'", EditText.class);
    target.commentsRecyclerView = Utils.findRequiredViewAsType(source, R.id.commentsRecyclerView, "field 'commentsRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local before clearing it, so the fragment can still be reached for
    // the resets below.
    CommentsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ratingsContainer = null;
    target.likeDislikeLayout = null;
    target.likesLayout = null;
    target.likesIcon = null;
    target.likesTextView = null;
    target.dislikesLayout = null;
    target.dislikesIcon = null;
    target.dislikesTextView = null;
    target.ratingLayout = null;
    target.ratingStarsTextView = null;
    target.ratingValueTextView = null;
    target.separator1 = null;
    target.separator2 = null;
    target.commentFormLayout = null;
    target.postCommentTextView = null;
    target.commentEditText = null;
    target.commentsRecyclerView = null;
  }
}
