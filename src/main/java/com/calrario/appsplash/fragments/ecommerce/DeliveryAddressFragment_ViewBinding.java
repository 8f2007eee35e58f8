/*
 * Connects DeliveryAddressFragment's seven annotated view fields to the matching views in its
 * inflated layout by resource id, and clears them all again on unbind. Each lookup requires the
 * view to exist with the expected type, and the field name in the message identifies which one
 * failed. The binding keeps the fragment as its target until unbind, which may run only once.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class DeliveryAddressFragment_ViewBinding implements Unbinder {
  private DeliveryAddressFragment target;

  /**
   * Must run on the UI thread, on the layout inflated in onCreateView, before any of the bound
   * fields are used.
   */
  @UiThread
  public DeliveryAddressFragment_ViewBinding(DeliveryAddressFragment target, View source) {
    this.target = target;

    target.hintTextView = Utils.findRequiredViewAsType(source, R.id.hintTextView, "field 'hintTextView'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.addressAutocomplete = Utils.findRequiredViewAsType(source, R.id.addressAutocomplete, "field 'addressAutocomplete'", AutoCompleteTextView.class);
    target.apartmentEditText = Utils.findRequiredViewAsType(source, R.id.apartmentEditText, "field 'apartmentEditText'", EditText.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.phoneEditText, "field 'phoneEditText'", EditText.class);
    target.infoEditText = Utils.findRequiredViewAsType(source, R.id.infoEditText, "field 'infoEditText'", EditText.class);
    target.saveButton = Utils.findRequiredViewAsType(source, R.id.saveButton, "field 'saveButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeliveryAddressFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hintTextView = null;
    target.titleTextView = null;
    target.addressAutocomplete = null;
    target.apartmentEditText = null;
    target.phoneEditText = null;
    target.infoEditText = null;
    target.saveButton = null;
  }
}
