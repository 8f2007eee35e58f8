/*
 * Fills the header holder's view fields from a root view and clears them again. The constructor
 * looks up each id under source and assigns the result to the matching field of target, failing at
 * the first missing id or wrong type. unbind nulls the same fields in the same order and drops
 * target, so the binding can be cleared only once. The field names in quotes are used only in the
 * error message of a failed lookup.
 */
package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

/**
 * Binds the views of UserInteractivityItemFragment.HeaderViewHolder by id; ButterKnife.bind loads
 * this class by name. Each lookup throws if the id is missing or, where a type is given, the view
 * has another type.
 */
public class UserInteractivityItemFragment$HeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind. unbind uses it to tell whether the fields
   * were already cleared.
   */
  private UserInteractivityItemFragment.HeaderViewHolder target;

  /**
   * Both lookups and field writes touch views, so this must run on the main thread.
   */
  @UiThread
  public UserInteractivityItemFragment$HeaderViewHolder_ViewBinding(UserInteractivityItemFragment.HeaderViewHolder target,
      View source) {
    // Saved before any lookup. If a lookup throws, the target is kept even though only some of its
    // fields are set.
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    // findRequiredView makes no type check, so any view with this id is accepted for the
    // separator.
    target.separator1 = Utils.findRequiredView(source, R.id.separator1, "field 'separator1'");
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    target.commentsLabelTextView = Utils.findRequiredViewAsType(source, R.id.commentsLabelTextView, "field 'commentsLabelTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.separator2 = Utils.findRequiredView(source, R.id.separator2, "field 'separator2'");
    // The likes and dislikes icons are looked up as TextView, so the layout must declare them as
    // TextView or a subclass of it.
    target.likesIcon = Utils.findRequiredViewAsType(source, R.id.likesIcon, "field 'likesIcon'", TextView.class);
    target.likesTextView = Utils.findRequiredViewAsType(source, R.id.likesTextView, "field 'likesTextView'", TextView.class);
    target.dislikesIcon = Utils.findRequiredViewAsType(source, R.id.dislikesIcon, "field 'dislikesIcon'", TextView.class);
    target.dislikesTextView = Utils.findRequiredViewAsType(source, R.id.dislikesTextView, "field 'dislikesTextView'", TextView.class);
    target.likeDislikeLayout = Utils.findRequiredViewAsType(source, R.id.likeDislikeLayout, "field 'likeDislikeLayout'", LinearLayout.class);
    target.postedByTextView = Utils.findRequiredViewAsType(source, R.id.postedByTextView, "field 'postedByTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.imageThumbnailsLayout = Utils.findRequiredViewAsType(source, R.id.imageThumbnailsLayout, "field 'imageThumbnailsLayout'", LinearLayout.class);
    target.shareButton = Utils.findRequiredViewAsType(source, R.id.shareButton, "field 'shareButton'", Button.class);
    target.ratingLayout = Utils.findRequiredViewAsType(source, R.id.ratingLayout, "field 'ratingLayout'", LinearLayout.class);
    target.ratingStarsTextView = Utils.findRequiredViewAsType(source, R.id.ratingStarsTextView, "field 'ratingStarsTextView'", TextView.class);
    target.ratingValueTextView = Utils.findRequiredViewAsType(source, R.id.ratingValueTextView, "field 'ratingValueTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInteractivityItemFragment.HeaderViewHolder target = this.target;
    // A second call fails here instead of silently nulling already cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first means a later unbind hits the check above even if clearing a field
    // were to fail.
    this.target = null;

    // Nulling the fields means the holder no longer keeps the header's views alive once the
    // binding is cleared.
    target.titleTextView = null;
    target.separator1 = null;
    target.descriptionTextView = null;
    target.commentsLabelTextView = null;
    target.dateTextView = null;
    target.separator2 = null;
    target.likesIcon = null;
    target.likesTextView = null;
    target.dislikesIcon = null;
    target.dislikesTextView = null;
    target.likeDislikeLayout = null;
    target.postedByTextView = null;
    target.imageView = null;
    target.imageThumbnailsLayout = null;
    target.shareButton = null;
    target.ratingLayout = null;
    target.ratingStarsTextView = null;
    target.ratingValueTextView = null;
  }
}
