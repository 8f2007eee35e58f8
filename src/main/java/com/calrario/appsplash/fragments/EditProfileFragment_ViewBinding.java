/*
 * Wires the views of a profile-editing screen into an EditProfileFragment's fields through Butter
 * Knife, and later clears them again. The constructor looks up each view by resource id inside the
 * given root view and stores it on the fragment, cast to the field's widget type. unbind then
 * nulls every one of those fields and drops the reference to the fragment. The two must run in
 * that order, and unbind only once: a second call throws, and fragment code that reads these
 * fields after unbind gets null.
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
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

/**
 * Implements Butter Knife's Unbinder, so the fragment can hold this object and release all its
 * views through the single unbind call.
 */
public class EditProfileFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private EditProfileFragment target;

  /**
   * Runs on the UI thread because it reads the view hierarchy. source must be a root that contains
   * every id below, such as the fragment's inflated layout. Each lookup is required, so one absent
   * id, or a view of another widget class, aborts the binding with an exception whose message uses
   * the quoted field description; fields assigned before that point stay set.
   */
  @UiThread
  public EditProfileFragment_ViewBinding(EditProfileFragment target, View source) {
    this.target = target;

    target.profilePhotoLayout = Utils.findRequiredViewAsType(source, R.id.profilePhotoLayout, "field 'profilePhotoLayout'", RelativeLayout.class);
    target.addPhotoTextView = Utils.findRequiredViewAsType(source, R.id.addPhotoTextView, "field 'addPhotoTextView'", TextView.class);
    target.profilePhotoImageView = Utils.findRequiredViewAsType(source, R.id.profilePhotoImageView, "field 'profilePhotoImageView'", ImageView.class);
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.nameEditText, "field 'nameEditText'", EditText.class);
    target.firstNameEditText = Utils.findRequiredViewAsType(source, R.id.firstNameEditText, "field 'firstNameEditText'", EditText.class);
    target.lastNameEditText = Utils.findRequiredViewAsType(source, R.id.lastNameEditText, "field 'lastNameEditText'", EditText.class);
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.addressLayout, "field 'addressLayout'", LinearLayout.class);
    target.addressEditText = Utils.findRequiredViewAsType(source, R.id.addressEditText, "field 'addressEditText'", EditText.class);
    target.countryEditText = Utils.findRequiredViewAsType(source, R.id.countryEditText, "field 'countryEditText'", EditText.class);
    target.stateEditText = Utils.findRequiredViewAsType(source, R.id.stateEditText, "field 'stateEditText'", EditText.class);
    // The city field is read from the view with id cityAutocomplete, not an id named after the
    // field, so renaming that id in the layout has to be matched here.
    target.cityEditText = Utils.findRequiredViewAsType(source, R.id.cityAutocomplete, "field 'cityEditText'", EditText.class);
    target.streetEditText = Utils.findRequiredViewAsType(source, R.id.streetEditText, "field 'streetEditText'", EditText.class);
    target.streetNumberEditText = Utils.findRequiredViewAsType(source, R.id.streetNumberEditText, "field 'streetNumberEditText'", EditText.class);
    target.zipEditText = Utils.findRequiredViewAsType(source, R.id.zipEditText, "field 'zipEditText'", EditText.class);
    target.homePhoneEditText = Utils.findRequiredViewAsType(source, R.id.homePhoneEditText, "field 'homePhoneEditText'", EditText.class);
    target.workPhoneEditText = Utils.findRequiredViewAsType(source, R.id.workPhoneEditText, "field 'workPhoneEditText'", EditText.class);
    target.cellPhoneEditText = Utils.findRequiredViewAsType(source, R.id.cellPhoneEditText, "field 'cellPhoneEditText'", EditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
    // The birth date is bound as three groups (day, month, year), each made of a layout, a spinner
    // and a separate caret TextView; all nine views are required.
    target.dobLayout = Utils.findRequiredViewAsType(source, R.id.dobLayout, "field 'dobLayout'", LinearLayout.class);
    target.birthdayTextView = Utils.findRequiredViewAsType(source, R.id.birthdayTextView, "field 'birthdayTextView'", TextView.class);
    target.dayLayout = Utils.findRequiredViewAsType(source, R.id.dayLayout, "field 'dayLayout'", RelativeLayout.class);
    target.daySpinner = Utils.findRequiredViewAsType(source, R.id.daySpinner, "field 'daySpinner'", Spinner.class);
    target.daySpinnerCaret = Utils.findRequiredViewAsType(source, R.id.daySpinnerCaret, "field 'daySpinnerCaret'", TextView.class);
    target.monthLayout = Utils.findRequiredViewAsType(source, R.id.monthLayout, "field 'monthLayout'", RelativeLayout.class);
    target.monthSpinner = Utils.findRequiredViewAsType(source, R.id.monthSpinner, "field 'monthSpinner'", Spinner.class);
    target.monthSpinnerCaret = Utils.findRequiredViewAsType(source, R.id.monthSpinnerCaret, "field 'monthSpinnerCaret'", TextView.class);
    target.yearLayout = Utils.findRequiredViewAsType(source, R.id.yearLayout, "field 'yearLayout'", RelativeLayout.class);
    target.yearSpinner = Utils.findRequiredViewAsType(source, R.id.yearSpinner, "field 'yearSpinner'", Spinner.class);
    target.yearSpinnerCaret = Utils.findRequiredViewAsType(source, R.id.yearSpinnerCaret, "field 'yearSpinnerCaret'", TextView.class);
    target.saveButton = Utils.findRequiredViewAsType(source, R.id.saveButton, "field 'saveButton'", Button.class);
    target.personalInfoTextView = Utils.findRequiredViewAsType(source, R.id.personalInfoTextView, "field 'personalInfoTextView'", TextView.class);
    target.contactInfoTextView = Utils.findRequiredViewAsType(source, R.id.contactInfoTextView, "field 'contactInfoTextView'", TextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.addressTextView, "field 'addressTextView'", TextView.class);
    // The company views are bound the same way and are just as required, so the layout must
    // contain them whether or not they are shown.
    target.companyNameEditText = Utils.findRequiredViewAsType(source, R.id.companyNameEditText, "field 'companyNameEditText'", EditText.class);
    target.companyAddressEditText = Utils.findRequiredViewAsType(source, R.id.companyAddressEditText, "field 'companyAddressEditText'", EditText.class);
    target.companyPhoneEditText = Utils.findRequiredViewAsType(source, R.id.companyPhoneEditText, "field 'companyPhoneEditText'", EditText.class);
    target.companyEmailEditText = Utils.findRequiredViewAsType(source, R.id.companyEmailEditText, "field 'companyEmailEditText'", EditText.class);
    target.companyStateEditText = Utils.findRequiredViewAsType(source, R.id.companyStateEditText, "field 'companyStateEditText'", EditText.class);
    target.companyCityEditText = Utils.findRequiredViewAsType(source, R.id.companyCityEditText, "field 'companyCityEditText'", EditText.class);
    target.companyVatEditText = Utils.findRequiredViewAsType(source, R.id.companyVatEditText, "field 'companyVatEditText'", EditText.class);
    target.companyRegistrationEditText = Utils.findRequiredViewAsType(source, R.id.companyRegistrationEditText, "field 'companyRegistrationEditText'", EditText.class);
    target.companyTextView = Utils.findRequiredViewAsType(source, R.id.companyTextView, "field 'companyTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local so the fragment's fields can still be cleared through it
    // after this.target is nulled.
    EditProfileFragment target = this.target;
    // A second unbind on the same binding throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields means the binding no longer keeps the fragment
    // reachable, and it makes any later call fail at the check above.
    this.target = null;

    // Nulling each view field lets the released view hierarchy be collected while the fragment
    // lives on. This list must mirror the constructor's list, since a field bound there but not
    // cleared here would keep its view.
    target.profilePhotoLayout = null;
    target.addPhotoTextView = null;
    target.profilePhotoImageView = null;
    target.nameEditText = null;
    target.firstNameEditText = null;
    target.lastNameEditText = null;
    target.addressLayout = null;
    target.addressEditText = null;
    target.countryEditText = null;
    target.stateEditText = null;
    target.cityEditText = null;
    target.streetEditText = null;
    target.streetNumberEditText = null;
    target.zipEditText = null;
    target.homePhoneEditText = null;
    target.workPhoneEditText = null;
    target.cellPhoneEditText = null;
    target.emailEditText = null;
    target.dobLayout = null;
    target.birthdayTextView = null;
    target.dayLayout = null;
    target.daySpinner = null;
    target.daySpinnerCaret = null;
    target.monthLayout = null;
    target.monthSpinner = null;
    target.monthSpinnerCaret = null;
    target.yearLayout = null;
    target.yearSpinner = null;
    target.yearSpinnerCaret = null;
    target.saveButton = null;
    target.personalInfoTextView = null;
    target.contactInfoTextView = null;
    target.addressTextView = null;
    target.companyNameEditText = null;
    target.companyAddressEditText = null;
    target.companyPhoneEditText = null;
    target.companyEmailEditText = null;
    target.companyStateEditText = null;
    target.companyCityEditText = null;
    target.companyVatEditText = null;
    target.companyRegistrationEditText = null;
    target.companyTextView = null;
  }
}
