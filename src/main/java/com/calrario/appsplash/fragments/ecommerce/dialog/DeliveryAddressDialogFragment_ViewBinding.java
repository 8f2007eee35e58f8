/*
 * Copies the seven views the address form uses out of its inflated layout into the fragment's
 * fields by id, and clears them again on unbind.
 */
package com.calrario.appsplash.fragments.ecommerce.dialog;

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

public class DeliveryAddressDialogFragment_ViewBinding implements Unbinder {
  private DeliveryAddressDialogFragment target;

  @UiThread
  public DeliveryAddressDialogFragment_ViewBinding(DeliveryAddressDialogFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field name appears in that error.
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
    DeliveryAddressDialogFragment target = this.target;
    // A second unbind finds target already null and throws, so each binder can be unbound only
    // once.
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
