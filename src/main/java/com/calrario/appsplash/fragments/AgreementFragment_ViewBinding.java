/*
 * Binds each view field of an AgreementFragment to its view in an inflated layout, and clears the
 * fields again on unbind. The constructor looks up each view by its ID inside source and stores it
 * on the fragment. unbind nulls the same eighteen fields and drops the fragment reference. A
 * second unbind therefore throws instead of clearing twice.
 */
package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;
import com.github.gcacace.signaturepad.views.SignaturePad;

public class AgreementFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in; it becomes null after unbind, which is how a repeated
   * unbind is detected.
   */
  private AgreementFragment target;

  @UiThread
  public AgreementFragment_ViewBinding(AgreementFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType raises an error when the ID is missing from source or the view has
    // another type, and the quoted field description is used in that error so the failing field
    // can be told apart.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.contentTextView, "field 'contentTextView'", TextView.class);
    target.signatureLayout = Utils.findRequiredViewAsType(source, R.id.signatureLayout, "field 'signatureLayout'", RelativeLayout.class);
    target.signHintTextView = Utils.findRequiredViewAsType(source, R.id.signHintTextView, "field 'signHintTextView'", TextView.class);
    // signHereLine is declared as a plain View, so findRequiredView is used and no type is
    // checked.
    target.signHereLine = Utils.findRequiredView(source, R.id.signHereLine, "field 'signHereLine'");
    target.signaturePad = Utils.findRequiredViewAsType(source, R.id.signaturePad, "field 'signaturePad'", SignaturePad.class);
    target.clearButton = Utils.findRequiredViewAsType(source, R.id.clearButton, "field 'clearButton'", Button.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirmButton, "field 'confirmButton'", Button.class);
    target.staffPickerLayout = Utils.findRequiredViewAsType(source, R.id.staffPickerLayout, "field 'staffPickerLayout'", LinearLayout.class);
    target.staffLabel = Utils.findRequiredViewAsType(source, R.id.staffLabel, "field 'staffLabel'", TextView.class);
    target.staffSpinner = Utils.findRequiredViewAsType(source, R.id.staffSpinner, "field 'staffSpinner'", Spinner.class);
    target.staffSpinnerCaret = Utils.findRequiredViewAsType(source, R.id.staffSpinnerCaret, "field 'staffSpinnerCaret'", TextView.class);
    target.listingLayout = Utils.findRequiredViewAsType(source, R.id.listingLayout, "field 'listingLayout'", LinearLayout.class);
    target.listingLabel = Utils.findRequiredViewAsType(source, R.id.listingLabel, "field 'listingLabel'", TextView.class);
    target.listingSpinner = Utils.findRequiredViewAsType(source, R.id.listingSpinner, "field 'listingSpinner'", Spinner.class);
    target.listingSpinnerCaret = Utils.findRequiredViewAsType(source, R.id.listingSpinnerCaret, "field 'listingSpinnerCaret'", TextView.class);
    target.listingEditText = Utils.findRequiredViewAsType(source, R.id.listingEditText, "field 'listingEditText'", EditText.class);
    target.listingDescriptionEditText = Utils.findRequiredViewAsType(source, R.id.listingDescriptionEditText, "field 'listingDescriptionEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The fragment is read into a local first, so that the field can be nulled before the view
    // fields are cleared through the local.
    AgreementFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, fragment code that touches any bound view gets null, so such code
    // must not run once unbind has been called.
    target.titleTextView = null;
    target.contentTextView = null;
    target.signatureLayout = null;
    target.signHintTextView = null;
    target.signHereLine = null;
    target.signaturePad = null;
    target.clearButton = null;
    target.confirmButton = null;
    target.staffPickerLayout = null;
    target.staffLabel = null;
    target.staffSpinner = null;
    target.staffSpinnerCaret = null;
    target.listingLayout = null;
    target.listingLabel = null;
    target.listingSpinner = null;
    target.listingSpinnerCaret = null;
    target.listingEditText = null;
    target.listingDescriptionEditText = null;
  }
}
