/*
 * Connects DeliveryAddressesListFragment's add button and list view to their views in the inflated
 * layout by resource id, and sets both fields back to null on unbind. A missing view or a wrong
 * view type fails at bind time and names the field. unbind may be called only once.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class DeliveryAddressesListFragment_ViewBinding implements Unbinder {
  private DeliveryAddressesListFragment target;

  @UiThread
  public DeliveryAddressesListFragment_ViewBinding(DeliveryAddressesListFragment target,
      View source) {
    this.target = target;

    target.addButton = Utils.findRequiredViewAsType(source, R.id.addButton, "field 'addButton'", FloatingActionButton.class);
    target.addressesListView = Utils.findRequiredViewAsType(source, R.id.addressesListView, "field 'addressesListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeliveryAddressesListFragment target = this.target;
    // Calling unbind twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addButton = null;
    target.addressesListView = null;
  }
}
