/*
 * Assigns HomepageFragment's four view fields from an inflated view and clears them again on
 * unbind. Each lookup by ID throws, naming the field, if the view is missing or of the wrong type.
 */
package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class HomepageFragment_ViewBinding implements Unbinder {
  private HomepageFragment target;

  @UiThread
  public HomepageFragment_ViewBinding(HomepageFragment target, View source) {
    this.target = target;

    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.backgroundImageView, "field 'backgroundImageView'", ImageView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
    target.headerImageView = Utils.findRequiredViewAsType(source, R.id.headerImageView, "field 'headerImageView'", ImageView.class);
    target.footerButton = Utils.findRequiredViewAsType(source, R.id.footerButton, "field 'footerButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomepageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind call always throws instead of
    // clearing again.
    this.target = null;

    target.backgroundImageView = null;
    target.gridView = null;
    target.headerImageView = null;
    target.footerButton = null;
  }
}
