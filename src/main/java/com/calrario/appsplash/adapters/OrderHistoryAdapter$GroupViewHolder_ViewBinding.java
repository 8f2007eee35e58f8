/*
 * Binds the views of an order-history row to the fields of a GroupViewHolder and later releases
 * them. The constructor must run with the inflated row as source before the holder's fields are
 * read. unbind ends the binding and may be called only once.
 */
package com.calrario.appsplash.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;
import com.calrario.appsplash.views.FontawesomeTextView;

public class OrderHistoryAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private OrderHistoryAdapter.GroupViewHolder target;

  /**
   * Each lookup finds a view by id in source and throws if it is missing or, for typed lookups, of
   * another class; the quoted string names the field in that error.
   */
  @UiThread
  public OrderHistoryAdapter$GroupViewHolder_ViewBinding(OrderHistoryAdapter.GroupViewHolder target,
      View source) {
    this.target = target;

    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.priceTextView, "field 'priceTextView'", TextView.class);
    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.statusTextView, "field 'statusTextView'", TextView.class);
    target.orderNumber = Utils.findRequiredViewAsType(source, R.id.orderNumber, "field 'orderNumber'", TextView.class);
    target.circleIcon = Utils.findRequiredViewAsType(source, R.id.circleIcon, "field 'circleIcon'", FontawesomeTextView.class);
    target.shoppingCartIcon = Utils.findRequiredViewAsType(source, R.id.shoppingCartIcon, "field 'shoppingCartIcon'", FontawesomeTextView.class);
    target.itemCount = Utils.findRequiredViewAsType(source, R.id.itemCount, "field 'itemCount'", TextView.class);
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    target.deliveryDateTextView = Utils.findRequiredViewAsType(source, R.id.deliveryDateTextView, "field 'deliveryDateTextView'", TextView.class);
    target.deliveryDateLabel = Utils.findRequiredViewAsType(source, R.id.deliveryDateLabel, "field 'deliveryDateLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderHistoryAdapter.GroupViewHolder target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field makes the holder drop its references to the row's views.
    target.dateTextView = null;
    target.priceTextView = null;
    target.statusTextView = null;
    target.orderNumber = null;
    target.circleIcon = null;
    target.shoppingCartIcon = null;
    target.itemCount = null;
    target.separator = null;
    target.deliveryDateTextView = null;
    target.deliveryDateLabel = null;
  }
}
