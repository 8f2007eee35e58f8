/*
 * Connects a LegalFragment to its layout. The constructor looks up each view id in the source view
 * and stores the result in the matching package-private field of the target. unbind clears those
 * fields and the stored target, so the same binding can't be released twice.
 */
package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class LegalFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind. Its being null shows that the bindings are
     * gone.
     */
    private LegalFragment target;

    @UiThread
    public LegalFragment_ViewBinding(LegalFragment target, View source) {
        this.target = target;

        // The text argument names the field being bound, and the class argument gives the type the
        // found view is cast to.
        target.termsConditionsLayout = Utils.findRequiredViewAsType(source, R.id.termsConditionsLayout, "field 'termsConditionsLayout'", LinearLayout.class);
        target.termsConditionsIcon = Utils.findRequiredViewAsType(source, R.id.termsConditionsIcon, "field 'termsConditionsIcon'", TextView.class);
        target.termsConditionsLabel = Utils.findRequiredViewAsType(source, R.id.termsConditionsLabel, "field 'termsConditionsLabel'", TextView.class);
        // The separators are plain View fields, so they need no cast.
        target.termsConditionsSeparator = Utils.findRequiredView(source, R.id.termsConditionsSeparator, "field 'termsConditionsSeparator'");
        target.privacyLayout = Utils.findRequiredViewAsType(source, R.id.privacyLayout, "field 'privacyLayout'", LinearLayout.class);
        target.privacyIcon = Utils.findRequiredViewAsType(source, R.id.privacyIcon, "field 'privacyIcon'", TextView.class);
        target.privacyLabel = Utils.findRequiredViewAsType(source, R.id.privacyLabel, "field 'privacyLabel'", TextView.class);
        target.privacySeparator = Utils.findRequiredView(source, R.id.privacySeparator, "field 'privacySeparator'");
    }

    @Override
    @CallSuper
    public void unbind() {
        LegalFragment target = this.target;
        // A second call finds target already null and throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any later unbind call fails at the check
        // above.
        this.target = null;

        target.termsConditionsLayout = null;
        target.termsConditionsIcon = null;
        target.termsConditionsLabel = null;
        target.termsConditionsSeparator = null;
        target.privacyLayout = null;
        target.privacyIcon = null;
        target.privacyLabel = null;
        target.privacySeparator = null;
    }
}
