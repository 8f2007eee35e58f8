/*
 * ButterKnife binding for CommunityGuestAdapter.ViewHolder: the constructor looks up each required
 * view in the row and stores it in the holder's matching field, and unbind clears those fields
 * again. The constructor is meant for the UI thread, and unbind can run only once per binding,
 * since a second call throws.
 */
package com.calrario.appsplash.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class CommunityGuestAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommunityGuestAdapter.ViewHolder target;

  @UiThread
  public CommunityGuestAdapter$ViewHolder_ViewBinding(CommunityGuestAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing from the row or the view has a
    // different type; the quoted text names the field in that error.
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    target.visitIntervalTextView = Utils.findRequiredViewAsType(source, R.id.visitIntervalTextView, "field 'visitIntervalTextView'", TextView.class);
    target.accessTypeTextView = Utils.findRequiredViewAsType(source, R.id.accessTypeTextView, "field 'accessTypeTextView'", TextView.class);
    target.reinviteButton = Utils.findRequiredViewAsType(source, R.id.reinviteButton, "field 'reinviteButton'", Button.class);
    target.accessCodesContainer = Utils.findRequiredViewAsType(source, R.id.accessCodesContainer, "field 'accessCodesContainer'", LinearLayout.class);
    target.shareAllLayout = Utils.findRequiredViewAsType(source, R.id.shareAllLayout, "field 'shareAllLayout'", RelativeLayout.class);
    target.shareAllTextView = Utils.findRequiredViewAsType(source, R.id.shareAllTextView, "field 'shareAllTextView'", TextView.class);
    target.shareIcon = Utils.findRequiredViewAsType(source, R.id.shareIcon, "field 'shareIcon'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityGuestAdapter.ViewHolder target = this.target;
    // The target reference is cleared before the fields, so a second unbind meets the null check
    // and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the holder's references are set to null; the views themselves are left untouched.
    target.nameTextView = null;
    target.visitIntervalTextView = null;
    target.accessTypeTextView = null;
    target.reinviteButton = null;
    target.accessCodesContainer = null;
    target.shareAllLayout = null;
    target.shareAllTextView = null;
    target.shareIcon = null;
  }
}
