/*
 * Puts views found under a row view into the fields of a
 * UserInteractivityItemAdapter.ChildViewHolder, and clears them again. The constructor looks up
 * fifteen views and stores each one in the target holder. unbind later clears those same fields
 * along with the stored target. An instance can unbind only once: the first call leaves target
 * null, and a second call throws.
 */
package com.calrario.appsplash.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;
import com.calrario.appsplash.views.FlowLayout;

/**
 * Binds the views of UserInteractivityItemAdapter.ChildViewHolder by id; ButterKnife.bind loads
 * this class by name. Each lookup throws if the id is missing or, where a type is given, the view
 * has another type.
 */
public class UserInteractivityItemAdapter$ChildViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so a null value means this binding has already
   * been released.
   */
  private UserInteractivityItemAdapter.ChildViewHolder target;

  /**
   * source is the row view that is searched. The lookups run in order, so if one fails, the fields
   * before it are already set and the ones after it stay as they were.
   */
  @UiThread
  public UserInteractivityItemAdapter$ChildViewHolder_ViewBinding(UserInteractivityItemAdapter.ChildViewHolder target,
      View source) {
    this.target = target;

    // The quoted text is used only in the exception message, where it names the field whose view
    // was missing or had the wrong type.
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.profileImageView, "field 'profileImageView'", ImageView.class);
    target.commentTextView = Utils.findRequiredViewAsType(source, R.id.commentTextView, "field 'commentTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.imageThumbnailsLayout = Utils.findRequiredViewAsType(source, R.id.imageThumbnailsLayout, "field 'imageThumbnailsLayout'", FlowLayout.class);
    target.likeDislikeLayout = Utils.findRequiredViewAsType(source, R.id.likeDislikeLayout, "field 'likeDislikeLayout'", RelativeLayout.class);
    // likesIcon and dislikesIcon are bound as TextView, not ImageView. The layout must declare
    // these ids as TextView or a subclass, or the type check throws.
    target.likesIcon = Utils.findRequiredViewAsType(source, R.id.likesIcon, "field 'likesIcon'", TextView.class);
    target.likesTextView = Utils.findRequiredViewAsType(source, R.id.likesTextView, "field 'likesTextView'", TextView.class);
    target.likesLayout = Utils.findRequiredViewAsType(source, R.id.likesLayout, "field 'likesLayout'", LinearLayout.class);
    target.dislikesIcon = Utils.findRequiredViewAsType(source, R.id.dislikesIcon, "field 'dislikesIcon'", TextView.class);
    target.dislikesTextView = Utils.findRequiredViewAsType(source, R.id.dislikesTextView, "field 'dislikesTextView'", TextView.class);
    target.dislikesLayout = Utils.findRequiredViewAsType(source, R.id.dislikesLayout, "field 'dislikesLayout'", LinearLayout.class);
    target.ratingLayout = Utils.findRequiredViewAsType(source, R.id.ratingLayout, "field 'ratingLayout'", LinearLayout.class);
    target.ratingStarsTextView = Utils.findRequiredViewAsType(source, R.id.ratingStarsTextView, "field 'ratingStarsTextView'", TextView.class);
    target.ratingValueTextView = Utils.findRequiredViewAsType(source, R.id.ratingValueTextView, "field 'ratingValueTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local so that this.target can be nulled before the holder's fields
    // are cleared.
    UserInteractivityItemAdapter.ChildViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are nulled, the holder no longer keeps its views reachable. Any code that reads
    // these fields afterwards gets null.
    target.nameTextView = null;
    target.profileImageView = null;
    target.commentTextView = null;
    target.dateTextView = null;
    target.imageThumbnailsLayout = null;
    target.likeDislikeLayout = null;
    target.likesIcon = null;
    target.likesTextView = null;
    target.likesLayout = null;
    target.dislikesIcon = null;
    target.dislikesTextView = null;
    target.dislikesLayout = null;
    target.ratingLayout = null;
    target.ratingStarsTextView = null;
    target.ratingValueTextView = null;
  }
}
