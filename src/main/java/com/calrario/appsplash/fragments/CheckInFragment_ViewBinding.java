/*
 * Wires each view field of CheckInFragment to its view in the inflated layout by id, and clears
 * those fields again on unbind.
 */
package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

/**
 * Class used by Butterknife
 */
public class CheckInFragment_ViewBinding implements Unbinder {
  private CheckInFragment target;

  @UiThread
  public CheckInFragment_ViewBinding(CheckInFragment target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing from the layout or the
    // view is of a different type, so the layout must contain all ten views.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.checkinLayout = Utils.findRequiredViewAsType(source, R.id.checkinLayout, "field 'checkinLayout'",
        LinearLayout.class);
    target.notesEditText = Utils.findRequiredViewAsType(source, R.id.notesEditText, "field 'notesEditText'",
        EditText.class);
    target.takePhotoButton = Utils.findRequiredViewAsType(source, R.id.takePhotoButton, "field 'takePhotoButton'",
        Button.class);
    target.checkinButton = Utils.findRequiredViewAsType(source, R.id.checkinButton, "field 'checkinButton'",
        Button.class);
    target.formLayout = Utils.findRequiredViewAsType(source, R.id.formLayout, "field 'formLayout'",
        LinearLayout.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView,
        "field 'descriptionTextView'", TextView.class);
    target.checkoutButton = Utils.findRequiredViewAsType(source, R.id.checkoutButton, "field 'checkoutButton'",
        Button.class);
    target.checkoutLayout = Utils.findRequiredViewAsType(source, R.id.checkoutLayout, "field 'checkoutLayout'",
        RelativeLayout.class);
    target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'",
        TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckInFragment target = this.target;
    // Unbinding works once only: the target is cleared first, so a second call throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the fragment outlive its view hierarchy without keeping it
    // in memory.
    target.imageView = null;
    target.checkinLayout = null;
    target.notesEditText = null;
    target.takePhotoButton = null;
    target.checkinButton = null;
    target.formLayout = null;
    target.descriptionTextView = null;
    target.checkoutButton = null;
    target.checkoutLayout = null;
    target.chronometer = null;
  }
}
