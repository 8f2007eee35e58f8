/*
 * Binds the five views of the password update screen onto the fragment's fields, and releases them
 * again. The constructor finds each view inside the given root. unbind clears the fields and may
 * be called only once for each binding.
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

public class UpdatePasswordFragment_ViewBinding implements Unbinder {
    private UpdatePasswordFragment target;

    @UiThread
    public UpdatePasswordFragment_ViewBinding(UpdatePasswordFragment target, View source) {
        this.target = target;

        // Each lookup throws an error naming the field when the id is missing or the view has a
        // different type.
        target.infoTextView = Utils.findRequiredViewAsType(source, R.id.infoTextView, "field 'infoTextView'", TextView.class);
        target.password1EditText = Utils.findRequiredViewAsType(source, R.id.password1EditText, "field 'password1EditText'", EditText.class);
        target.password2EditText = Utils.findRequiredViewAsType(source, R.id.password2EditText, "field 'password2EditText'", EditText.class);
        // The updateButton field is filled from the view whose id is resetButton.
        target.updateButton = Utils.findRequiredViewAsType(source, R.id.resetButton, "field 'updateButton'", Button.class);
        target.logoImageView = Utils.findRequiredViewAsType(source, R.id.logoImageView, "field 'logoImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdatePasswordFragment target = this.target;
        // A second call finds the target already null and throws, so each binding is released only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.infoTextView = null;
        target.password1EditText = null;
        target.password2EditText = null;
        target.updateButton = null;
        target.logoImageView = null;
    }
}
