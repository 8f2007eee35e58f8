/*
 * Connects MySettingsFragment's sixteen view fields to views inside the given layout and releases
 * them again. The constructor looks up each id under source, casts it where the field has a
 * specific type and assigns it to target. unbind clears target, then sets every one of those
 * fields to null; a second unbind call throws. The source view must contain each of the sixteen
 * ids, or construction fails.
 */
package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class MySettingsFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private MySettingsFragment target;

  @UiThread
  public MySettingsFragment_ViewBinding(MySettingsFragment target, View source) {
    this.target = target;

    // The quoted field description goes into ButterKnife's error when the id is missing or the
    // view has another type.
    target.notificationsLayout = Utils.findRequiredViewAsType(source, R.id.notificationsLayout, "field 'notificationsLayout'", RelativeLayout.class);
    target.notificationsLabel = Utils.findRequiredViewAsType(source, R.id.notificationsLabel, "field 'notificationsLabel'", TextView.class);
    target.notificationsSwitch = Utils.findRequiredViewAsType(source, R.id.notificationsSwitch, "field 'notificationsSwitch'", Switch.class);
    // Separators are bound as plain View, so no type check or cast is needed.
    target.notificationsSeparator = Utils.findRequiredView(source, R.id.notificationsSeparator, "field 'notificationsSeparator'");
    target.languageLayout = Utils.findRequiredViewAsType(source, R.id.languageLayout, "field 'languageLayout'", RelativeLayout.class);
    target.languageLabel = Utils.findRequiredViewAsType(source, R.id.languageLabel, "field 'languageLabel'", TextView.class);
    target.languageTextView = Utils.findRequiredViewAsType(source, R.id.languageTextView, "field 'languageTextView'", TextView.class);
    target.languageSeparator = Utils.findRequiredView(source, R.id.languageSeparator, "field 'languageSeparator'");
    target.currencyLayout = Utils.findRequiredViewAsType(source, R.id.currencyLayout, "field 'currencyLayout'", RelativeLayout.class);
    target.currencyLabel = Utils.findRequiredViewAsType(source, R.id.currencyLabel, "field 'currencyLabel'", TextView.class);
    target.currencyTextView = Utils.findRequiredViewAsType(source, R.id.currencyTextView, "field 'currencyTextView'", TextView.class);
    target.currencySeparator = Utils.findRequiredView(source, R.id.currencySeparator, "field 'currencySeparator'");
    target.dateTimeLayout = Utils.findRequiredViewAsType(source, R.id.dateTimeLayout, "field 'dateTimeLayout'", RelativeLayout.class);
    target.dateTimeLabel = Utils.findRequiredViewAsType(source, R.id.dateTimeLabel, "field 'dateTimeLabel'", TextView.class);
    target.dateTimeTextView = Utils.findRequiredViewAsType(source, R.id.dateTimeTextView, "field 'dateTimeTextView'", TextView.class);
    target.dateTimeSeparator = Utils.findRequiredView(source, R.id.dateTimeSeparator, "field 'dateTimeSeparator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MySettingsFragment target = this.target;
    // Guards against a second unbind, which would otherwise find nothing left to clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the old views after its view hierarchy
    // is released.
    target.notificationsLayout = null;
    target.notificationsLabel = null;
    target.notificationsSwitch = null;
    target.notificationsSeparator = null;
    target.languageLayout = null;
    target.languageLabel = null;
    target.languageTextView = null;
    target.languageSeparator = null;
    target.currencyLayout = null;
    target.currencyLabel = null;
    target.currencyTextView = null;
    target.currencySeparator = null;
    target.dateTimeLayout = null;
    target.dateTimeLabel = null;
    target.dateTimeTextView = null;
    target.dateTimeSeparator = null;
  }
}
