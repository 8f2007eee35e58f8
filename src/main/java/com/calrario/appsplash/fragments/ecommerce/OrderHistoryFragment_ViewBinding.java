package com.calrario.appsplash.fragments.ecommerce;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

/**
 * Binds the views of OrderHistoryFragment by id; ButterKnife.bind loads this class by name. Each
 * lookup throws if the id is missing or, where a type is given, the view has another type.
 */
public class OrderHistoryFragment_ViewBinding implements Unbinder {
  private OrderHistoryFragment target;

  @UiThread
  public OrderHistoryFragment_ViewBinding(OrderHistoryFragment target, View source) {
    this.target = target;

    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", LinearLayout.class);
    target.ordersListView = Utils.findRequiredViewAsType(source, R.id.ordersListView, "field 'ordersListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
    target.ordersListView = null;
  }
}
