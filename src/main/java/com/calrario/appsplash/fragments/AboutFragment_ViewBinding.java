/*
 * Connects AboutFragment's sixteen view fields to the views in its inflated layout, and later
 * clears them. The constructor looks up each field by id in source, checks its type, and keeps the
 * fragment as target. unbind sets target and every field back to null, so the fragment no longer
 * holds the layout's views; it can run only once per binding.
 */
package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class AboutFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; it also serves as the marker that bindings
   * were cleared.
   */
  private AboutFragment target;

  @UiThread
  public AboutFragment_ViewBinding(AboutFragment target, View source) {
    this.target = target;

    // Field names differ from view ids here: titleTextView is looked up as aboutTitle and
    // descriptionTextView as aboutText. A missing id or a view of another type throws with the
    // quoted field name in the message.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.aboutTitle, "field 'titleTextView'", TextView.class);
    target.missionTextView = Utils.findRequiredViewAsType(source, R.id.missionText, "field 'missionTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.aboutText, "field 'descriptionTextView'", TextView.class);
    target.phoneIconTextView = Utils.findRequiredViewAsType(source, R.id.phoneIconTextView, "field 'phoneIconTextView'", TextView.class);
    target.phoneTextView = Utils.findRequiredViewAsType(source, R.id.phoneTextView, "field 'phoneTextView'", TextView.class);
    target.phoneArrowTextView = Utils.findRequiredViewAsType(source, R.id.phoneArrowTextView, "field 'phoneArrowTextView'", TextView.class);
    target.emailIconTextView = Utils.findRequiredViewAsType(source, R.id.emailIconTextView, "field 'emailIconTextView'", TextView.class);
    target.emailArrowTextView = Utils.findRequiredViewAsType(source, R.id.emailArrowTextView, "field 'emailArrowTextView'", TextView.class);
    target.emailTextView = Utils.findRequiredViewAsType(source, R.id.emailTextView, "field 'emailTextView'", TextView.class);
    target.urlIconTextView = Utils.findRequiredViewAsType(source, R.id.urlIconTextView, "field 'urlIconTextView'", TextView.class);
    target.urlArrowTextView = Utils.findRequiredViewAsType(source, R.id.urlArrowTextView, "field 'urlArrowTextView'", TextView.class);
    target.urlTextView = Utils.findRequiredViewAsType(source, R.id.urlTextView, "field 'urlTextView'", TextView.class);
    // imageView is looked up under the aboutImage id and checked as an ImageView.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.aboutImage, "field 'imageView'", ImageView.class);
    // The three row containers are checked as LinearLayout, so a layout that uses another
    // ViewGroup type for any of them fails here.
    target.urlLayout = Utils.findRequiredViewAsType(source, R.id.urlLayout, "field 'urlLayout'", LinearLayout.class);
    target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.phoneLayout, "field 'phoneLayout'", LinearLayout.class);
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.emailLayout, "field 'emailLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the binding drops its own reference while the fields
    // are reset through the local copy.
    this.target = null;

    // Every field set in the constructor is nulled here, so a field added there has to be added
    // here too.
    target.titleTextView = null;
    target.missionTextView = null;
    target.descriptionTextView = null;
    target.phoneIconTextView = null;
    target.phoneTextView = null;
    target.phoneArrowTextView = null;
    target.emailIconTextView = null;
    target.emailArrowTextView = null;
    target.emailTextView = null;
    target.urlIconTextView = null;
    target.urlArrowTextView = null;
    target.urlTextView = null;
    target.imageView = null;
    target.urlLayout = null;
    target.phoneLayout = null;
    target.emailLayout = null;
  }
}
