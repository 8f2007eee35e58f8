/*
 * Fills the view fields of an EventFragment from an inflated layout and empties them again later.
 * The constructor looks up each view by its resource ID in the given root view and assigns it to
 * the matching field on the fragment. unbind clears every one of those fields and the reference to
 * the fragment, so the fragment no longer holds the views after its layout is gone. The
 * constructor must run once the layout exists, and unbind may be called only once per binding.
 */
package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;
import com.calrario.appsplash.views.ListLinearLayout;

public class EventFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; it is set to null by unbind, which is how a second
   * unbind call is detected.
   */
  private EventFragment target;

  /**
   * Must run on the UI thread after the fragment's layout has been inflated into source, since
   * every lookup searches that view tree.
   */
  @UiThread
  public EventFragment_ViewBinding(EventFragment target, View source) {
    this.target = target;

    // Each lookup is required: if an ID is missing from the layout or the view has another type,
    // ButterKnife throws IllegalStateException naming the field in quotes, so a layout change that
    // drops any of these views fails here rather than later.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    target.promoTextView = Utils.findRequiredViewAsType(source, R.id.promoTextView, "field 'promoTextView'", TextView.class);
    target.shareButton = Utils.findRequiredViewAsType(source, R.id.shareButton, "field 'shareButton'", Button.class);
    target.eventImageView = Utils.findRequiredViewAsType(source, R.id.eventImageView, "field 'eventImageView'", ImageView.class);
    target.addressIconTextView = Utils.findRequiredViewAsType(source, R.id.addressIconTextView, "field 'addressIconTextView'", TextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.addressTextView, "field 'addressTextView'", TextView.class);
    target.eventTypeIconTextView = Utils.findRequiredViewAsType(source, R.id.eventTypeIconTextView, "field 'eventTypeIconTextView'", TextView.class);
    target.eventTypeTextView = Utils.findRequiredViewAsType(source, R.id.eventTypeTextView, "field 'eventTypeTextView'", TextView.class);
    target.startTimeTextView = Utils.findRequiredViewAsType(source, R.id.startTimeTextView, "field 'startTimeTextView'", TextView.class);
    target.startDateTextView = Utils.findRequiredViewAsType(source, R.id.startDateTextView, "field 'startDateTextView'", TextView.class);
    target.startIconTextView = Utils.findRequiredViewAsType(source, R.id.startIconTextView, "field 'startIconTextView'", TextView.class);
    target.endTimeTextView = Utils.findRequiredViewAsType(source, R.id.endTimeTextView, "field 'endTimeTextView'", TextView.class);
    target.endDateTextView = Utils.findRequiredViewAsType(source, R.id.endDateTextView, "field 'endDateTextView'", TextView.class);
    target.endIconTextView = Utils.findRequiredViewAsType(source, R.id.endIconTextView, "field 'endIconTextView'", TextView.class);
    // The four row layouts for calendar, map, feedback and notification are bound as LinearLayout,
    // while their icon, arrow or switch, and label parts are separate TextView fields.
    target.calendarLayout = Utils.findRequiredViewAsType(source, R.id.calendarLayout, "field 'calendarLayout'", LinearLayout.class);
    target.calendarIconTextView = Utils.findRequiredViewAsType(source, R.id.calendarIconTextView, "field 'calendarIconTextView'", TextView.class);
    target.calendarArrowTextView = Utils.findRequiredViewAsType(source, R.id.calendarArrowTextView, "field 'calendarArrowTextView'", TextView.class);
    target.calendarTextView = Utils.findRequiredViewAsType(source, R.id.calendarTextView, "field 'calendarTextView'", TextView.class);
    target.mapLayout = Utils.findRequiredViewAsType(source, R.id.mapLayout, "field 'mapLayout'", LinearLayout.class);
    target.mapIconTextView = Utils.findRequiredViewAsType(source, R.id.mapIconTextView, "field 'mapIconTextView'", TextView.class);
    target.mapArrowTextView = Utils.findRequiredViewAsType(source, R.id.mapArrowTextView, "field 'mapArrowTextView'", TextView.class);
    target.mapTextView = Utils.findRequiredViewAsType(source, R.id.mapTextView, "field 'mapTextView'", TextView.class);
    target.feedbackLayout = Utils.findRequiredViewAsType(source, R.id.feedbackLayout, "field 'feedbackLayout'", LinearLayout.class);
    target.feedbackIconTextView = Utils.findRequiredViewAsType(source, R.id.feedbackIconTextView, "field 'feedbackIconTextView'", TextView.class);
    target.feedbackArrowTextView = Utils.findRequiredViewAsType(source, R.id.feedbackArrowTextView, "field 'feedbackArrowTextView'", TextView.class);
    target.feedbackTextView = Utils.findRequiredViewAsType(source, R.id.feedbackTextView, "field 'feedbackTextView'", TextView.class);
    target.notificationLayout = Utils.findRequiredViewAsType(source, R.id.notificationLayout, "field 'notificationLayout'", LinearLayout.class);
    target.notificationIconTextView = Utils.findRequiredViewAsType(source, R.id.notificationIconTextView, "field 'notificationIconTextView'", TextView.class);
    target.notificationSwitchTextView = Utils.findRequiredViewAsType(source, R.id.notificationSwitchTextView, "field 'notificationSwitchTextView'", TextView.class);
    target.notificationTextView = Utils.findRequiredViewAsType(source, R.id.notificationTextView, "field 'notificationTextView'", TextView.class);
    target.placesLabel = Utils.findRequiredViewAsType(source, R.id.placesLabel, "field 'placesLabel'", TextView.class);
    // The places and staff lists use the app's own ListLinearLayout type, so the views with these
    // IDs in the layout must be of that class or a subclass for the typed lookup to succeed.
    target.placesListLinearLayout = Utils.findRequiredViewAsType(source, R.id.placesListLinearLayout, "field 'placesListLinearLayout'", ListLinearLayout.class);
    target.staffLabel = Utils.findRequiredViewAsType(source, R.id.staffLabel, "field 'staffLabel'", TextView.class);
    target.staffListLinearLayout = Utils.findRequiredViewAsType(source, R.id.staffListLinearLayout, "field 'staffListLinearLayout'", ListLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventFragment target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views are, so the binding no longer refers to the fragment
    // even though the local copy is still used below.
    this.target = null;

    // Every field set in the constructor is set back to null here; a field added there must also
    // be cleared here, or the fragment keeps a reference to its old view after its layout is gone.
    target.titleTextView = null;
    target.descriptionTextView = null;
    target.promoTextView = null;
    target.shareButton = null;
    target.eventImageView = null;
    target.addressIconTextView = null;
    target.addressTextView = null;
    target.eventTypeIconTextView = null;
    target.eventTypeTextView = null;
    target.startTimeTextView = null;
    target.startDateTextView = null;
    target.startIconTextView = null;
    target.endTimeTextView = null;
    target.endDateTextView = null;
    target.endIconTextView = null;
    target.calendarLayout = null;
    target.calendarIconTextView = null;
    target.calendarArrowTextView = null;
    target.calendarTextView = null;
    target.mapLayout = null;
    target.mapIconTextView = null;
    target.mapArrowTextView = null;
    target.mapTextView = null;
    target.feedbackLayout = null;
    target.feedbackIconTextView = null;
    target.feedbackArrowTextView = null;
    target.feedbackTextView = null;
    target.notificationLayout = null;
    target.notificationIconTextView = null;
    target.notificationSwitchTextView = null;
    target.notificationTextView = null;
    target.placesLabel = null;
    target.placesListLinearLayout = null;
    target.staffLabel = null;
    target.staffListLinearLayout = null;
  }
}
