/*
 * Connects SettingsFragment to its layout: the constructor looks up every view ID in the source
 * view and assigns it to the matching field of the target fragment, and unbind clears them again.
 * Fields declared as LinearLayout, ImageView, Button or TextView are fetched with a type check,
 * while the separators are plain View fields and need none. The binding holds its target only
 * between construction and unbind, and a second unbind throws.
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

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * The only link to the fragment; unbind sets it to null, which is also how a repeated unbind is
   * detected.
   */
  private SettingsFragment target;

  /**
   * Each required lookup fails with an error naming the field if the ID is missing from the source
   * view or has the wrong type, so the layout must contain all 28 views.
   */
  @UiThread
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    // The quoted field name is used only in the error message when the lookup fails.
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", LinearLayout.class);
    target.profileSettingsLayout = Utils.findRequiredViewAsType(source, R.id.profileSettingsLayout, "field 'profileSettingsLayout'", LinearLayout.class);
    target.barcodeImageView = Utils.findRequiredViewAsType(source, R.id.barcodeImageView, "field 'barcodeImageView'", ImageView.class);
    target.scanBarcodeButton = Utils.findRequiredViewAsType(source, R.id.scanBarcodeButton, "field 'scanBarcodeButton'", Button.class);
    target.orderHistoryLayout = Utils.findRequiredViewAsType(source, R.id.orderHistoryLayout, "field 'orderHistoryLayout'", LinearLayout.class);
    target.orderHistoryIcon = Utils.findRequiredViewAsType(source, R.id.orderHistoryIcon, "field 'orderHistoryIcon'", TextView.class);
    target.orderHistoryLabel = Utils.findRequiredViewAsType(source, R.id.orderHistoryLabel, "field 'orderHistoryLabel'", TextView.class);
    // Separators are declared as View, so they are looked up without a type argument or cast.
    target.orderHistorySeparator = Utils.findRequiredView(source, R.id.orderHistorySeparator, "field 'orderHistorySeparator'");
    target.editProfileLayout = Utils.findRequiredViewAsType(source, R.id.editProfileLayout, "field 'editProfileLayout'", LinearLayout.class);
    target.editProfileIcon = Utils.findRequiredViewAsType(source, R.id.editProfileIcon, "field 'editProfileIcon'", TextView.class);
    target.editProfileLabel = Utils.findRequiredViewAsType(source, R.id.editProfileLabel, "field 'editProfileLabel'", TextView.class);
    target.editProfileSeparator = Utils.findRequiredView(source, R.id.editProfileSeparator, "field 'editProfileSeparator'");
    target.versionLayout = Utils.findRequiredViewAsType(source, R.id.versionLayout, "field 'versionLayout'", LinearLayout.class);
    target.versionIcon = Utils.findRequiredViewAsType(source, R.id.versionIcon, "field 'versionIcon'", TextView.class);
    target.versionLabel = Utils.findRequiredViewAsType(source, R.id.versionLabel, "field 'versionLabel'", TextView.class);
    target.versionSeparator = Utils.findRequiredView(source, R.id.versionSeparator, "field 'versionSeparator'");
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.addressLayout, "field 'addressLayout'", LinearLayout.class);
    target.addressIcon = Utils.findRequiredViewAsType(source, R.id.addressIcon, "field 'addressIcon'", TextView.class);
    target.addressLabel = Utils.findRequiredViewAsType(source, R.id.addressLabel, "field 'addressLabel'", TextView.class);
    target.addressSeparator = Utils.findRequiredView(source, R.id.addressSeparator, "field 'addressSeparator'");
    target.mySettingsLayout = Utils.findRequiredViewAsType(source, R.id.mySettingsLayout, "field 'mySettingsLayout'", LinearLayout.class);
    target.mySettingsIcon = Utils.findRequiredViewAsType(source, R.id.mySettingsIcon, "field 'mySettingsIcon'", TextView.class);
    target.mySettingsLabel = Utils.findRequiredViewAsType(source, R.id.mySettingsLabel, "field 'mySettingsLabel'", TextView.class);
    target.mySettingsSeparator = Utils.findRequiredView(source, R.id.mySettingsSeparator, "field 'mySettingsSeparator'");
    target.legalLayout = Utils.findRequiredViewAsType(source, R.id.legalLayout, "field 'legalLayout'", LinearLayout.class);
    target.legalIcon = Utils.findRequiredViewAsType(source, R.id.legalIcon, "field 'legalIcon'", TextView.class);
    target.legalLabel = Utils.findRequiredViewAsType(source, R.id.legalLabel, "field 'legalLabel'", TextView.class);
    target.legalSeparator = Utils.findRequiredView(source, R.id.legalSeparator, "field 'legalSeparator'");
  }

  /**
   * Releases the fragment's references to its views, so the fragment no longer holds them once
   * unbound.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the binding is marked as released even while the
    // fields below are still being reset.
    this.target = null;

    // After this, every bound field of the fragment is null until a new binding is created, so any
    // code that runs later and uses these views would see null.
    target.containerLayout = null;
    target.profileSettingsLayout = null;
    target.barcodeImageView = null;
    target.scanBarcodeButton = null;
    target.orderHistoryLayout = null;
    target.orderHistoryIcon = null;
    target.orderHistoryLabel = null;
    target.orderHistorySeparator = null;
    target.editProfileLayout = null;
    target.editProfileIcon = null;
    target.editProfileLabel = null;
    target.editProfileSeparator = null;
    target.versionLayout = null;
    target.versionIcon = null;
    target.versionLabel = null;
    target.versionSeparator = null;
    target.addressLayout = null;
    target.addressIcon = null;
    target.addressLabel = null;
    target.addressSeparator = null;
    target.mySettingsLayout = null;
    target.mySettingsIcon = null;
    target.mySettingsLabel = null;
    target.mySettingsSeparator = null;
    target.legalLayout = null;
    target.legalIcon = null;
    target.legalLabel = null;
    target.legalSeparator = null;
  }
}
