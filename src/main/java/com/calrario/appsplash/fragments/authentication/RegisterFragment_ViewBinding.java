/*
 * Connects a RegisterFragment to the views of its inflated layout and later releases them. The
 * constructor looks up each view under source by resource id and writes it straight into the
 * matching fragment field, so those fields must be reachable from this package. The fragment's own
 * code should read them only after this constructor has run. unbind reverses the process: it sets
 * every one of those fields back to null and drops the link to the fragment, so each binding can
 * be released once. A field added to or removed from the fragment has to be changed in both the
 * lookup list and the clearing list to keep them in step.
 */
package com.calrario.appsplash.fragments.authentication;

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
 * Implements Unbinder, so whoever holds this object can call unbind when the view hierarchy goes
 * away without knowing which fields were filled.
 */
public class RegisterFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields were filled; it stays set until unbind, and null afterwards marks
   * the binding as already released.
   */
  private RegisterFragment target;

  /**
   * Must run on the UI thread because it touches views. Each findRequiredViewAsType call looks up
   * the id under source and casts the view to the given class. A missing view, or a view of
   * another type, makes it throw IllegalStateException with the quoted field description in the
   * message, so a layout lacking any of these ids cannot be bound at all.
   */
  @UiThread
  public RegisterFragment_ViewBinding(RegisterFragment target, View source) {
    // Stored first so unbind can reach the same fragment later.
    this.target = target;

    // Each lookup is independent, so their order does not change the result, but a failure stops
    // the constructor at the first missing view and leaves every later field unset.
    target.profilePhotoLayout = Utils.findRequiredViewAsType(source, R.id.profilePhotoLayout, "field 'profilePhotoLayout'", RelativeLayout.class);
    target.addPhotoTextView = Utils.findRequiredViewAsType(source, R.id.addPhotoTextView, "field 'addPhotoTextView'", TextView.class);
    target.profilePhotoImageView = Utils.findRequiredViewAsType(source, R.id.profilePhotoImageView, "field 'profilePhotoImageView'", ImageView.class);
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.nameEditText, "field 'nameEditText'", EditText.class);
    target.titleEditText = Utils.findRequiredViewAsType(source, R.id.titleEditText, "field 'titleEditText'", EditText.class);
    target.firstNameEditText = Utils.findRequiredViewAsType(source, R.id.firstNameEditText, "field 'firstNameEditText'", EditText.class);
    target.lastNameEditText = Utils.findRequiredViewAsType(source, R.id.lastNameEditText, "field 'lastNameEditText'", EditText.class);
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.addressLayout, "field 'addressLayout'", LinearLayout.class);
    target.addressEditText = Utils.findRequiredViewAsType(source, R.id.addressEditText, "field 'addressEditText'", EditText.class);
    target.countryEditText = Utils.findRequiredViewAsType(source, R.id.countryEditText, "field 'countryEditText'", EditText.class);
    target.stateEditText = Utils.findRequiredViewAsType(source, R.id.stateEditText, "field 'stateEditText'", EditText.class);
    // The cityEditText field is looked up under the cityAutocomplete id rather than an id named
    // after the field, so the view with that id must be an EditText or a subclass of it. Renaming
    // either side means changing this line.
    target.cityEditText = Utils.findRequiredViewAsType(source, R.id.cityAutocomplete, "field 'cityEditText'", EditText.class);
    target.streetEditText = Utils.findRequiredViewAsType(source, R.id.streetEditText, "field 'streetEditText'", EditText.class);
    target.streetNumberEditText = Utils.findRequiredViewAsType(source, R.id.streetNumberEditText, "field 'streetNumberEditText'", EditText.class);
    target.zipEditText = Utils.findRequiredViewAsType(source, R.id.zipEditText, "field 'zipEditText'", EditText.class);
    target.homePhoneEditText = Utils.findRequiredViewAsType(source, R.id.homePhoneEditText, "field 'homePhoneEditText'", EditText.class);
    target.workPhoneEditText = Utils.findRequiredViewAsType(source, R.id.workPhoneEditText, "field 'workPhoneEditText'", EditText.class);
    target.cellPhoneEditText = Utils.findRequiredViewAsType(source, R.id.cellPhoneEditText, "field 'cellPhoneEditText'", EditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
    target.validationCodeEditText = Utils.findRequiredViewAsType(source, R.id.validationCodeEditText, "field 'validationCodeEditText'", EditText.class);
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
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
    target.repeatPasswordEditText = Utils.findRequiredViewAsType(source, R.id.repeatPasswordEditText, "field 'repeatPasswordEditText'", EditText.class);
    target.registerButton = Utils.findRequiredViewAsType(source, R.id.registerButton, "field 'registerButton'", Button.class);
    target.haveAccountTextView = Utils.findRequiredViewAsType(source, R.id.haveAccountTextView, "field 'haveAccountTextView'", TextView.class);
    target.loginTextView = Utils.findRequiredViewAsType(source, R.id.loginTextView, "field 'loginTextView'", TextView.class);
    target.personalInfoTextView = Utils.findRequiredViewAsType(source, R.id.personalInfoTextView, "field 'personalInfoTextView'", TextView.class);
    target.contactInfoTextView = Utils.findRequiredViewAsType(source, R.id.contactInfoTextView, "field 'contactInfoTextView'", TextView.class);
    target.securityTextView = Utils.findRequiredViewAsType(source, R.id.securityTextView, "field 'securityTextView'", TextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.addressTextView, "field 'addressTextView'", TextView.class);
    target.companyNameEditText = Utils.findRequiredViewAsType(source, R.id.companyNameEditText, "field 'companyNameEditText'", EditText.class);
    target.companyAddressEditText = Utils.findRequiredViewAsType(source, R.id.companyAddressEditText, "field 'companyAddressEditText'", EditText.class);
    target.companyPhoneEditText = Utils.findRequiredViewAsType(source, R.id.companyPhoneEditText, "field 'companyPhoneEditText'", EditText.class);
    target.companyEmailEditText = Utils.findRequiredViewAsType(source, R.id.companyEmailEditText, "field 'companyEmailEditText'", EditText.class);
    target.companyStateEditText = Utils.findRequiredViewAsType(source, R.id.companyStateEditText, "field 'companyStateEditText'", EditText.class);
    target.companyCityEditText = Utils.findRequiredViewAsType(source, R.id.companyCityEditText, "field 'companyCityEditText'", EditText.class);
    target.companyVatEditText = Utils.findRequiredViewAsType(source, R.id.companyVatEditText, "field 'companyVatEditText'", EditText.class);
    target.companyRegistrationEditText = Utils.findRequiredViewAsType(source, R.id.companyRegistrationEditText, "field 'companyRegistrationEditText'", EditText.class);
    target.companyTextView = Utils.findRequiredViewAsType(source, R.id.companyTextView, "field 'companyTextView'", TextView.class);
    target.scanButton = Utils.findRequiredViewAsType(source, R.id.scanButton, "field 'scanButton'", Button.class);
    target.termsTextView = Utils.findRequiredViewAsType(source, R.id.termsTextView, "field 'termsTextView'", TextView.class);
    // findRequiredView takes no class argument, so it only checks that the view exists and does no
    // cast; verticalDivider can be any View type.
    target.verticalDivider = Utils.findRequiredView(source, R.id.verticalDivider, "field 'verticalDivider'");
    target.privacyTextView = Utils.findRequiredViewAsType(source, R.id.privacyTextView, "field 'privacyTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the member is cleared, so the fields below can still be reached.
    RegisterFragment target = this.target;
    // A second call finds target null and throws, so each binding is released at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views, so the check above fails on any later call.
    this.target = null;

    // Nulling each field lets the detached views and their context be garbage collected while the
    // fragment object itself may live on. The fragment must not read these fields after this
    // point.
    target.profilePhotoLayout = null;
    target.addPhotoTextView = null;
    target.profilePhotoImageView = null;
    target.nameEditText = null;
    target.titleEditText = null;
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
    target.validationCodeEditText = null;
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
    target.passwordEditText = null;
    target.repeatPasswordEditText = null;
    target.registerButton = null;
    target.haveAccountTextView = null;
    target.loginTextView = null;
    target.personalInfoTextView = null;
    target.contactInfoTextView = null;
    target.securityTextView = null;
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
    target.scanButton = null;
    target.termsTextView = null;
    target.verticalDivider = null;
    target.privacyTextView = null;
  }
}
