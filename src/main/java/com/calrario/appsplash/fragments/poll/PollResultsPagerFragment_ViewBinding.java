/*
 * Attaches PollResultsPagerFragment's eight view fields to the views of its inflated layout, and
 * detaches them again. The constructor looks up each ID in source through ButterKnife's required
 * lookup, which fails when a view is missing or has another type. unbind sets every field, and its
 * own target, back to null so the fragment no longer holds the old views.
 */
package com.calrario.appsplash.fragments.poll;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PollResultsPagerFragment_ViewBinding implements Unbinder {
  private PollResultsPagerFragment target;

  @UiThread
  public PollResultsPagerFragment_ViewBinding(PollResultsPagerFragment target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    target.resultsViewPager = Utils.findRequiredViewAsType(source, R.id.resultsViewPager, "field 'resultsViewPager'", ViewPager.class);
    target.shadowLayout = Utils.findRequiredViewAsType(source, R.id.shadowLayout, "field 'shadowLayout'", RelativeLayout.class);
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.backgroundImageView, "field 'backgroundImageView'", ImageView.class);
    target.dialogTextView = Utils.findRequiredViewAsType(source, R.id.dialogTextView, "field 'dialogTextView'", TextView.class);
    target.dialogShareButton = Utils.findRequiredViewAsType(source, R.id.dialogShareButton, "field 'dialogShareButton'", Button.class);
    target.dialogLayout = Utils.findRequiredViewAsType(source, R.id.dialogLayout, "field 'dialogLayout'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    PollResultsPagerFragment target = this.target;
    // A second call to unbind throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.descriptionTextView = null;
    target.resultsViewPager = null;
    target.shadowLayout = null;
    target.backgroundImageView = null;
    target.dialogTextView = null;
    target.dialogShareButton = null;
    target.dialogLayout = null;
  }
}
