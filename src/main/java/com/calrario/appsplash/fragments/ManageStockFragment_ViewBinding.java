/*
 * Connects ManageStockFragment's annotated fields to the views of an inflated layout and releases
 * them again. The constructor looks up each view by ID, requiring it to exist and to match the
 * field's type. unbind clears those fields and the stored target. It works once: a second call
 * throws IllegalStateException because the target is already null.
 */
package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class ManageStockFragment_ViewBinding implements Unbinder {
  private ManageStockFragment target;

  @UiThread
  public ManageStockFragment_ViewBinding(ManageStockFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing or the view has another type; the quoted
    // text names the field in that error.
    target.currentStockTextView = Utils.findRequiredViewAsType(source, R.id.currentStockTextView, "field 'currentStockTextView'", TextView.class);
    target.currentPriceTextView = Utils.findRequiredViewAsType(source, R.id.currentPriceTextView, "field 'currentPriceTextView'", TextView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.labelTextView, "field 'labelTextView'", TextView.class);
    target.priceEditText = Utils.findRequiredViewAsType(source, R.id.priceEditText, "field 'priceEditText'", EditText.class);
    target.productTextView = Utils.findRequiredViewAsType(source, R.id.productTextView, "field 'productTextView'", TextView.class);
    target.stockLevelEditText = Utils.findRequiredViewAsType(source, R.id.stockLevelEditText, "field 'stockLevelEditText'", EditText.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", Button.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManageStockFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes a repeated unbind fail at the check above.
    this.target = null;

    target.currentStockTextView = null;
    target.currentPriceTextView = null;
    target.rootLayout = null;
    target.labelTextView = null;
    target.priceEditText = null;
    target.productTextView = null;
    target.stockLevelEditText = null;
    target.cancelButton = null;
    target.okButton = null;
  }
}
