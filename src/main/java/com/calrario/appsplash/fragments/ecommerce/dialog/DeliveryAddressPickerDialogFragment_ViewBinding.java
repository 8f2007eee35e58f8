/*
 * Copies the add button and the address list out of the picker's inflated layout into its fields
 * by id, and clears them on unbind.
 */
package com.calrario.appsplash.fragments.ecommerce.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class DeliveryAddressPickerDialogFragment_ViewBinding implements Unbinder {
  private DeliveryAddressPickerDialogFragment target;

  @UiThread
  public DeliveryAddressPickerDialogFragment_ViewBinding(
      DeliveryAddressPickerDialogFragment target, View source) {
    this.target = target;

    // Throws if either id is missing from the layout or has another view type.
    target.addButton = Utils.findRequiredViewAsType(source, R.id.addButton, "field 'addButton'", FloatingActionButton.class);
    target.addressesListView = Utils.findRequiredViewAsType(source, R.id.addressesListView, "field 'addressesListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeliveryAddressPickerDialogFragment target = this.target;
    // Unbinding twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addButton = null;
    target.addressesListView = null;
  }
}
