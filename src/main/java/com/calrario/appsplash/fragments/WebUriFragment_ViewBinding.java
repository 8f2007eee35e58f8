package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

/**
 * Binds the views of WebUriFragment by id; ButterKnife.bind loads this class by name. Each lookup
 * throws if the id is missing or, where a type is given, the view has another type.
 */
public class WebUriFragment_ViewBinding implements Unbinder {
  private WebUriFragment target;

  @UiThread
  public WebUriFragment_ViewBinding(WebUriFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webUriView, "field 'webView'", WebView.class);
    target.signButton = Utils.findRequiredViewAsType(source, R.id.signButton, "field 'signButton'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebUriFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.signButton = null;
    target.progressBar = null;
  }
}
