package com.calrario.appsplash.fragments.ecommerce.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

/**
 * Binds the views of PlacesDialogFragment by id; ButterKnife.bind loads this class by name. Each
 * lookup throws if the id is missing or, where a type is given, the view has another type.
 */
public class PlacesDialogFragment_ViewBinding implements Unbinder {
  private PlacesDialogFragment target;

  @UiThread
  public PlacesDialogFragment_ViewBinding(PlacesDialogFragment target, View source) {
    this.target = target;

    target.placesList = Utils.findRequiredViewAsType(source, R.id.placesList, "field 'placesList'", ListView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacesDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.placesList = null;
    target.titleTextView = null;
  }
}
