/*
 * Connects each view field of PollFiltersFragment to the view with the matching ID in the inflated
 * layout, and clears those fields again on unbind. The constructor does all of the lookups at
 * once. unbind can succeed only once per binding, because it gives up its target before clearing
 * the fields.
 */
package com.calrario.appsplash.fragments.poll;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

/**
 * Holds the fragment whose fields were filled, so that unbind knows which fields to clear.
 */
public class PollFiltersFragment_ViewBinding implements Unbinder {
  private PollFiltersFragment target;

  @UiThread
  public PollFiltersFragment_ViewBinding(PollFiltersFragment target, View source) {
    this.target = target;

    target.countryLayout = Utils.findRequiredViewAsType(source, R.id.countryLayout, "field 'countryLayout'", RelativeLayout.class);
    target.countrySpinner = Utils.findRequiredViewAsType(source, R.id.countrySpinner, "field 'countrySpinner'", Spinner.class);
    target.countrySpinnerCaret = Utils.findRequiredViewAsType(source, R.id.countrySpinnerCaret, "field 'countrySpinnerCaret'", TextView.class);
    target.countyLayout = Utils.findRequiredViewAsType(source, R.id.countyLayout, "field 'countyLayout'", RelativeLayout.class);
    target.countySpinner = Utils.findRequiredViewAsType(source, R.id.countySpinner, "field 'countySpinner'", Spinner.class);
    target.countySpinnerCaret = Utils.findRequiredViewAsType(source, R.id.countySpinnerCaret, "field 'countySpinnerCaret'", TextView.class);
    target.showPrevResultsTextView = Utils.findRequiredViewAsType(source, R.id.showPrevResultsTextView, "field 'showPrevResultsTextView'", TextView.class);
    target.cityLayout = Utils.findRequiredViewAsType(source, R.id.cityLayout, "field 'cityLayout'", RelativeLayout.class);
    target.citySpinner = Utils.findRequiredViewAsType(source, R.id.citySpinner, "field 'citySpinner'", Spinner.class);
    target.citySpinnerCaret = Utils.findRequiredViewAsType(source, R.id.citySpinnerCaret, "field 'citySpinnerCaret'", TextView.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.nextButton, "field 'nextButton'", Button.class);
    target.headerTextView = Utils.findRequiredViewAsType(source, R.id.headerTextView, "field 'headerTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PollFiltersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryLayout = null;
    target.countrySpinner = null;
    target.countrySpinnerCaret = null;
    target.countyLayout = null;
    target.countySpinner = null;
    target.countySpinnerCaret = null;
    target.showPrevResultsTextView = null;
    target.cityLayout = null;
    target.citySpinner = null;
    target.citySpinnerCaret = null;
    target.nextButton = null;
    target.headerTextView = null;
  }
}
