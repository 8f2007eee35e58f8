/*
 * Fills the log-in screen's view fields from a root view and clears them again. The constructor
 * looks up each id under source and assigns the result to the matching field of LogInFragment,
 * failing at the first missing id or wrong type. unbind nulls the same eleven fields and drops
 * target, so calling it twice throws IllegalStateException.
 */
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
 * Binds the views of LogInFragment by id; ButterKnife.bind loads this class by name. Each lookup
 * throws if the id is missing or, where a type is given, the view has another type.
 */
public class LogInFragment_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind. Its null state is the only record that the bindings were
   * cleared.
   */
  private LogInFragment target;

  @UiThread
  public LogInFragment_ViewBinding(LogInFragment target, View source) {
    this.target = target;

    // The quoted name is used only in the exception message of a failed lookup.
    target.fbLoginButton = Utils.findRequiredViewAsType(source, R.id.fbLoginButton, "field 'fbLoginButton'", Button.class);
    target.resetPasswordTextView = Utils.findRequiredViewAsType(source, R.id.resetPasswordTextView, "field 'resetPasswordTextView'", TextView.class);
    target.registerTextView = Utils.findRequiredViewAsType(source, R.id.registerTextView, "field 'registerTextView'", TextView.class);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.loginButton, "field 'loginButton'", Button.class);
    target.logoImageView = Utils.findRequiredViewAsType(source, R.id.logoImageView, "field 'logoImageView'", ImageView.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
    // Layout ids with underscores are bound to camel-case fields, so the id and the field name
    // must each be renamed where they are declared.
    target.simpleOrFacebookLoginText = Utils.findRequiredViewAsType(source, R.id.simple_or_facebook_login_text, "field 'simpleOrFacebookLoginText'", TextView.class);
    target.dontHaveAnAccount = Utils.findRequiredViewAsType(source, R.id.dont_have_an_account, "field 'dontHaveAnAccount'", TextView.class);
    // Both lines use findRequiredView, which does no type check, so any view type with these ids
    // is accepted.
    target.horisontalLineTwo = Utils.findRequiredView(source, R.id.horisontalLine_two, "field 'horisontalLineTwo'");
    target.horisontalLineOne = Utils.findRequiredView(source, R.id.horisontalLine_one, "field 'horisontalLineOne'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LogInFragment target = this.target;
    // A repeated unbind fails here rather than nulling fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fbLoginButton = null;
    target.resetPasswordTextView = null;
    target.registerTextView = null;
    target.loginButton = null;
    target.logoImageView = null;
    target.passwordEditText = null;
    target.emailEditText = null;
    target.simpleOrFacebookLoginText = null;
    target.dontHaveAnAccount = null;
    target.horisontalLineTwo = null;
    target.horisontalLineOne = null;
  }
}
