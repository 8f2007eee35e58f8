/*
 * Connects the fragment's @BindView fields to views in its inflated layout, and later clears them
 * again. The constructor looks up each id under the given root view and assigns the result to the
 * matching field, failing at bind time if a required view is missing. unbind nulls those fields
 * and may run only once per binding.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;
import com.calrario.appsplash.views.FontawesomeTextView;

public class FulfilmentTimeFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private FulfilmentTimeFragment target;

  /**
   * Runs on the UI thread with the root view from the fragment's inflate; each description string
   * names the field in the error raised when its view is not found.
   */
  @UiThread
  public FulfilmentTimeFragment_ViewBinding(FulfilmentTimeFragment target, View source) {
    this.target = target;

    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", RelativeLayout.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.asapLayout = Utils.findRequiredViewAsType(source, R.id.asapLayout, "field 'asapLayout'", RelativeLayout.class);
    target.asapIcon = Utils.findRequiredViewAsType(source, R.id.asapIcon, "field 'asapIcon'", TextView.class);
    target.asapTextView = Utils.findRequiredViewAsType(source, R.id.asapTextView, "field 'asapTextView'", TextView.class);
    target.asapDescTextView = Utils.findRequiredViewAsType(source, R.id.asapDescTextView, "field 'asapDescTextView'", TextView.class);
    // The dividers are plain View fields, so no type check is made on them.
    target.asapDivider = Utils.findRequiredView(source, R.id.asapDivider, "field 'asapDivider'");
    target.timeSpinner = Utils.findRequiredViewAsType(source, R.id.timeSpinner, "field 'timeSpinner'", Spinner.class);
    target.laterLayout = Utils.findRequiredViewAsType(source, R.id.laterLayout, "field 'laterLayout'", RelativeLayout.class);
    target.laterIcon = Utils.findRequiredViewAsType(source, R.id.laterIcon, "field 'laterIcon'", TextView.class);
    target.laterTextView = Utils.findRequiredViewAsType(source, R.id.laterTextView, "field 'laterTextView'", TextView.class);
    target.laterDescTextView = Utils.findRequiredViewAsType(source, R.id.laterDescTextView, "field 'laterDescTextView'", TextView.class);
    target.laterDivider = Utils.findRequiredView(source, R.id.laterDivider, "field 'laterDivider'");
    target.currentlyClosedLayout = Utils.findRequiredViewAsType(source, R.id.currentlyClosedLayout, "field 'currentlyClosedLayout'", LinearLayout.class);
    // Checked against the custom FontawesomeTextView type, unlike the two option icons, which are
    // bound as TextView.
    target.currentlyClosedIcon = Utils.findRequiredViewAsType(source, R.id.currentlyClosedIcon, "field 'currentlyClosedIcon'", FontawesomeTextView.class);
    target.currentlyClosedTextView = Utils.findRequiredViewAsType(source, R.id.currentlyClosedTextView, "field 'currentlyClosedTextView'", TextView.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.nextButton, "field 'nextButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FulfilmentTimeFragment target = this.target;
    // A second call throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the binding itself keeps no reference to the fragment.
    this.target = null;

    // Each view field is nulled so the fragment stops holding views after its view hierarchy is
    // destroyed.
    target.containerLayout = null;
    target.titleTextView = null;
    target.asapLayout = null;
    target.asapIcon = null;
    target.asapTextView = null;
    target.asapDescTextView = null;
    target.asapDivider = null;
    target.timeSpinner = null;
    target.laterLayout = null;
    target.laterIcon = null;
    target.laterTextView = null;
    target.laterDescTextView = null;
    target.laterDivider = null;
    target.currentlyClosedLayout = null;
    target.currentlyClosedIcon = null;
    target.currentlyClosedTextView = null;
    target.nextButton = null;
  }
}
