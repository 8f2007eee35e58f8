package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

/**
 * Binds the views of MultipageFragment by id; ButterKnife.bind loads this class by name. Each
 * lookup throws if the id is missing or, where a type is given, the view has another type.
 */
public class MultipageFragment_ViewBinding implements Unbinder {
  private MultipageFragment target;

  @UiThread
  public MultipageFragment_ViewBinding(MultipageFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultipageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
