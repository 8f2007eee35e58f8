/*
 * Connects ProductFragment's view fields to the views in an inflated layout and disconnects them
 * again. The constructor looks up each id under the source view and assigns it to the matching
 * field, and lookups are required to succeed with the stated type. unbind nulls every field and
 * drops the target, so the bindings hold no views after the layout goes away.
 */
package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;
import com.calrario.appsplash.views.ListLinearLayout;

public class ProductFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks the bindings as already released.
   */
  private ProductFragment target;

  @UiThread
  public ProductFragment_ViewBinding(ProductFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, using the
    // quoted field description in the message.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.priceTextView, "field 'priceTextView'", TextView.class);
    target.oldPriceTextView = Utils.findRequiredViewAsType(source, R.id.oldPriceTextView, "field 'oldPriceTextView'", TextView.class);
    target.stockTextView = Utils.findRequiredViewAsType(source, R.id.stockTextView, "field 'stockTextView'", TextView.class);
    target.videoFrame = Utils.findRequiredViewAsType(source, R.id.videoFrame, "field 'videoFrame'", FrameLayout.class);
    target.featuresLayout = Utils.findRequiredViewAsType(source, R.id.featuresLayout, "field 'featuresLayout'", ListLinearLayout.class);
    target.urlIconTextView = Utils.findRequiredViewAsType(source, R.id.urlIconTextView, "field 'urlIconTextView'", TextView.class);
    target.urlArrowTextView = Utils.findRequiredViewAsType(source, R.id.urlArrowTextView, "field 'urlArrowTextView'", TextView.class);
    target.urlTextView = Utils.findRequiredViewAsType(source, R.id.urlTextView, "field 'urlTextView'", TextView.class);
    target.feedbackIconTextView = Utils.findRequiredViewAsType(source, R.id.feedbackIconTextView, "field 'feedbackIconTextView'", TextView.class);
    target.feedbackArrowTextView = Utils.findRequiredViewAsType(source, R.id.feedbackArrowTextView, "field 'feedbackArrowTextView'", TextView.class);
    target.feedbackTextView = Utils.findRequiredViewAsType(source, R.id.feedbackTextView, "field 'feedbackTextView'", TextView.class);
    target.addToCartButton = Utils.findRequiredViewAsType(source, R.id.addToCartButton, "field 'addToCartButton'", Button.class);
    target.shareButton = Utils.findRequiredViewAsType(source, R.id.shareButton, "field 'shareButton'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ProductFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding drops the fragment even while
    // nulling its views.
    this.target = null;

    // Each bound field is nulled so the fragment keeps no reference to views from a destroyed
    // layout.
    target.titleTextView = null;
    target.descriptionTextView = null;
    target.priceTextView = null;
    target.oldPriceTextView = null;
    target.stockTextView = null;
    target.videoFrame = null;
    target.featuresLayout = null;
    target.urlIconTextView = null;
    target.urlArrowTextView = null;
    target.urlTextView = null;
    target.feedbackIconTextView = null;
    target.feedbackArrowTextView = null;
    target.feedbackTextView = null;
    target.addToCartButton = null;
    target.shareButton = null;
  }
}
