/*
 * Puts the four views of a UserInteractivityItemAdapter.RateDialogViewHolder into its fields and
 * clears them again. The constructor sets containerLayout, ratingBar, okButton and cancelButton
 * from lookups under source. unbind nulls them, and may be called only once.
 */
package com.calrario.appsplash.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

/**
 * Binds the views of UserInteractivityItemAdapter.RateDialogViewHolder by id; ButterKnife.bind
 * loads this class by name. Each lookup throws if the id is missing or, where a type is given, the
 * view has another type.
 */
public class UserInteractivityItemAdapter$RateDialogViewHolder_ViewBinding implements Unbinder {
  private UserInteractivityItemAdapter.RateDialogViewHolder target;

  /**
   * The ids are searched under source. A failing lookup stops the constructor with the earlier
   * fields already set.
   */
  @UiThread
  public UserInteractivityItemAdapter$RateDialogViewHolder_ViewBinding(UserInteractivityItemAdapter.RateDialogViewHolder target,
      View source) {
    this.target = target;

    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", LinearLayout.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", Button.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taken into a local so that this.target can be nulled before the fields, making a repeat call
    // throw.
    UserInteractivityItemAdapter.RateDialogViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder's fields are null, so nothing may touch the dialog views through the
    // holder.
    target.containerLayout = null;
    target.ratingBar = null;
    target.okButton = null;
    target.cancelButton = null;
  }
}
