/*
 * Binds a PartnerFragment to the views of an inflated layout. The constructor looks up each view
 * by its resource id inside source, casts it and stores it in the matching field of the fragment,
 * and unbind later clears those same fields. The binding holds the fragment only from construction
 * until the first unbind, so unbind can succeed once and any later call throws. Construction must
 * run on the UI thread, after the layout holding every listed id has been inflated.
 */
package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PartnerFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind treats null here as the sign that
   * the bindings are already cleared.
   */
  private PartnerFragment target;

  /**
   * Butterknife throws if a view is missing or is not of the requested type, and puts the quoted
   * field description in the message, so the fragment never receives a null or wrongly typed view.
   * A layout that drops or renames any of these ids fails here rather than later in the fragment.
   */
  @UiThread
  public PartnerFragment_ViewBinding(PartnerFragment target, View source) {
    // Stored first so that unbind can reach the same fields later.
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.functionTextView = Utils.findRequiredViewAsType(source, R.id.functionTextView, "field 'functionTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    // The phone, email, fax, website and refer rows are bound as LinearLayout containers; the
    // feedback and social entries are bound only as TextViews.
    target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.phoneLayout, "field 'phoneLayout'", LinearLayout.class);
    target.phoneIconTextView = Utils.findRequiredViewAsType(source, R.id.phoneIconTextView, "field 'phoneIconTextView'", TextView.class);
    target.phoneTextView = Utils.findRequiredViewAsType(source, R.id.phoneTextView, "field 'phoneTextView'", TextView.class);
    target.phoneArrowTextView = Utils.findRequiredViewAsType(source, R.id.phoneArrowTextView, "field 'phoneArrowTextView'", TextView.class);
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.emailLayout, "field 'emailLayout'", LinearLayout.class);
    target.emailIconTextView = Utils.findRequiredViewAsType(source, R.id.emailIconTextView, "field 'emailIconTextView'", TextView.class);
    target.emailArrowTextView = Utils.findRequiredViewAsType(source, R.id.emailArrowTextView, "field 'emailArrowTextView'", TextView.class);
    target.emailTextView = Utils.findRequiredViewAsType(source, R.id.emailTextView, "field 'emailTextView'", TextView.class);
    target.feedbackIconTextView = Utils.findRequiredViewAsType(source, R.id.feedbackIconTextView, "field 'feedbackIconTextView'", TextView.class);
    target.feedbackArrowTextView = Utils.findRequiredViewAsType(source, R.id.feedbackArrowTextView, "field 'feedbackArrowTextView'", TextView.class);
    target.feedbackTextView = Utils.findRequiredViewAsType(source, R.id.feedbackTextView, "field 'feedbackTextView'", TextView.class);
    target.faxLayout = Utils.findRequiredViewAsType(source, R.id.faxLayout, "field 'faxLayout'", LinearLayout.class);
    target.faxIconTextView = Utils.findRequiredViewAsType(source, R.id.faxIconTextView, "field 'faxIconTextView'", TextView.class);
    target.faxTextView = Utils.findRequiredViewAsType(source, R.id.faxTextView, "field 'faxTextView'", TextView.class);
    target.websiteLayout = Utils.findRequiredViewAsType(source, R.id.websiteLayout, "field 'websiteLayout'", LinearLayout.class);
    target.websiteIconTextView = Utils.findRequiredViewAsType(source, R.id.websiteIconTextView, "field 'websiteIconTextView'", TextView.class);
    target.websiteArrowTextView = Utils.findRequiredViewAsType(source, R.id.websiteArrowTextView, "field 'websiteArrowTextView'", TextView.class);
    target.websiteTextView = Utils.findRequiredViewAsType(source, R.id.websiteTextView, "field 'websiteTextView'", TextView.class);
    target.referLayout = Utils.findRequiredViewAsType(source, R.id.referLayout, "field 'referLayout'", LinearLayout.class);
    target.referIconTextView = Utils.findRequiredViewAsType(source, R.id.referIconTextView, "field 'referIconTextView'", TextView.class);
    target.referArrowTextView = Utils.findRequiredViewAsType(source, R.id.referArrowTextView, "field 'referArrowTextView'", TextView.class);
    target.referTextView = Utils.findRequiredViewAsType(source, R.id.referTextView, "field 'referTextView'", TextView.class);
    target.facebookTextView = Utils.findRequiredViewAsType(source, R.id.facebookTextView, "field 'facebookTextView'", TextView.class);
    target.twitterTextView = Utils.findRequiredViewAsType(source, R.id.twitterTextView, "field 'twitterTextView'", TextView.class);
    target.linkedinTextView = Utils.findRequiredViewAsType(source, R.id.linkedinTextView, "field 'linkedinTextView'", TextView.class);
    target.youtubeTextView = Utils.findRequiredViewAsType(source, R.id.youtubeTextView, "field 'youtubeTextView'", TextView.class);
    target.instagramTextView = Utils.findRequiredViewAsType(source, R.id.instagramTextView, "field 'instagramTextView'", TextView.class);
    target.gplusTextView = Utils.findRequiredViewAsType(source, R.id.gplusTextView, "field 'gplusTextView'", TextView.class);
    target.pinterestTextView = Utils.findRequiredViewAsType(source, R.id.pinterestTextView, "field 'pinterestTextView'", TextView.class);
    // This is the only view bound as a Button, so the view with this id must be a Button or a
    // subclass of it.
    target.shareButton = Utils.findRequiredViewAsType(source, R.id.shareButton, "field 'shareButton'", Button.class);
  }

  /**
   * Must be called only once per binding; subclasses that override it have to call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the field be cleared below while the fragment's fields are still
    // reachable.
    PartnerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes any second unbind fail at the null check
    // above instead of touching the fragment again.
    this.target = null;

    // Dropping each reference lets the old view hierarchy be collected even if the fragment
    // instance itself stays alive; after this, every one of these fields reads null.
    target.titleTextView = null;
    target.functionTextView = null;
    target.descriptionTextView = null;
    target.phoneLayout = null;
    target.phoneIconTextView = null;
    target.phoneTextView = null;
    target.phoneArrowTextView = null;
    target.emailLayout = null;
    target.emailIconTextView = null;
    target.emailArrowTextView = null;
    target.emailTextView = null;
    target.feedbackIconTextView = null;
    target.feedbackArrowTextView = null;
    target.feedbackTextView = null;
    target.faxLayout = null;
    target.faxIconTextView = null;
    target.faxTextView = null;
    target.websiteLayout = null;
    target.websiteIconTextView = null;
    target.websiteArrowTextView = null;
    target.websiteTextView = null;
    target.referLayout = null;
    target.referIconTextView = null;
    target.referArrowTextView = null;
    target.referTextView = null;
    target.facebookTextView = null;
    target.twitterTextView = null;
    target.linkedinTextView = null;
    target.youtubeTextView = null;
    target.instagramTextView = null;
    target.gplusTextView = null;
    target.pinterestTextView = null;
    target.shareButton = null;
  }
}
