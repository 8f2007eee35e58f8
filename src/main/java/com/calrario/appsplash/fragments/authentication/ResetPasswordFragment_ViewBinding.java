package com.calrario.appsplash.fragments.authentication;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

/**
 * Binds the views of ResetPasswordFragment by id; ButterKnife.bind loads this class by name. Each
 * lookup throws if the id is missing or, where a type is given, the view has another type.
 */
public class ResetPasswordFragment_ViewBinding implements Unbinder {
  private ResetPasswordFragment target;

  @UiThread
  public ResetPasswordFragment_ViewBinding(ResetPasswordFragment target, View source) {
    this.target = target;

    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
    target.resetButton = Utils.findRequiredViewAsType(source, R.id.resetButton, "field 'resetButton'", Button.class);
    target.infoTextView = Utils.findRequiredViewAsType(source, R.id.infoTextView, "field 'infoTextView'", TextView.class);
    target.logoImageView = Utils.findRequiredViewAsType(source, R.id.logoImageView, "field 'logoImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEditText = null;
    target.resetButton = null;
    target.infoTextView = null;
    target.logoImageView = null;
  }
}
