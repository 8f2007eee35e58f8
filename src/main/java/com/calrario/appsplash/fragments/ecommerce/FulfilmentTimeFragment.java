/*
 * Shows a dialog in which the customer chooses when an order is fulfilled: as soon as possible, or
 * at one of the labelled times passed to setTimes. The choice is announced by posting a
 * FulfilmentTimeSelectedEvent on the default EventBus. setTimes must run before the view is
 * created, because onCreateView copies the map keys into the spinner and, when the place is marked
 * closed, reads the first map value to build the closed notice. Tapping either option row sets the
 * shared option field, resets all colors through applyTheme, then repaints that row as selected.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.adapters.SpinnerAdapter;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.model.events.FulfilmentTimeSelectedEvent;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.calrario.appsplash.views.FontawesomeTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

public class FulfilmentTimeFragment extends DialogFragment {

    @BindView(R.id.containerLayout)
    RelativeLayout containerLayout;
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.asapLayout)
    RelativeLayout asapLayout;
    @BindView(R.id.asapIcon)
    TextView asapIcon;
    @BindView(R.id.asapTextView)
    TextView asapTextView;
    @BindView(R.id.asapDescTextView)
    TextView asapDescTextView;
    @BindView(R.id.asapDivider)
    View asapDivider;
    @BindView(R.id.timeSpinner)
    Spinner timeSpinner;
    @BindView(R.id.laterLayout)
    RelativeLayout laterLayout;
    @BindView(R.id.laterIcon)
    TextView laterIcon;
    @BindView(R.id.laterTextView)
    TextView laterTextView;
    @BindView(R.id.laterDescTextView)
    TextView laterDescTextView;
    @BindView(R.id.laterDivider)
    View laterDivider;
    @BindView(R.id.nextButton)
    Button nextButton;
    @BindView(R.id.currentlyClosedLayout)
    LinearLayout currentlyClosedLayout;
    @BindView(R.id.currentlyClosedIcon)
    FontawesomeTextView currentlyClosedIcon;
    @BindView(R.id.currentlyClosedTextView)
    TextView currentlyClosedTextView;

    /**
     * -1 means no row has been tapped yet, 0 is the ASAP row and 1 is the later row; the next
     * button refuses to post while it is -1.
     */
    private int option = -1;
    /**
     * Keys are the labels shown in the spinner, in insertion order; values are the times sent in
     * the event. The closed branch parses the first value with the pattern MM/dd/yyyy HH:mm, so
     * values are expected in that form.
     */
    private Map<String, String> times = new LinkedHashMap<>();
    /**
     * When true, the closed notice is shown and the next button never posts an event or dismisses
     * the dialog.
     */
    private boolean currentlyClosed;
    /**
     * Resolved once in onCreateView so applyTheme can restore the theme's touch-feedback
     * background that highlightSelection replaces with a solid color.
     */
    private TypedValue selectableItemBackground;

    /**
     * Only sets colors, so callers run applyTheme first to return the other row to its plain look.
     */
    private void highlightSelection(RelativeLayout layout, TextView icon, TextView title, TextView description, View divider) {

        layout.setBackgroundColor(Colors.buttonsLinksColor);
        icon.setTextColor(Colors.buttonsTextColor);
        title.setTextColor(Colors.buttonsTextColor);
        description.setTextColor(Colors.buttonsTextColor);
        divider.setBackgroundColor(Colors.buttonsTextColor);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // The title feature has to be requested before the dialog receives its content view, which
        // happens after this method returns.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Full screen width, with height fitting the content.
        window.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        return dialog;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fulfilment_time, container, false);

        // Fills every @BindView field from the inflated view; the listeners and applyTheme below
        // depend on those fields being set.
        ButterKnife.bind(this, view);

        selectableItemBackground = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, selectableItemBackground, true);

        // Pickup wording comes from the layout itself; only delivery orders swap in the delivery
        // title and description strings.
        if (Order.OrderType.DELIVERY.equals(CartManager.cart.getOrderType())) {

            asapDescTextView.setText(getString(R.string.asap_delivery_description));
            laterDescTextView.setText(getString(R.string.choose_delivery_time_description));
            titleTextView.setText(getString(R.string.delivery_time_text));

        }

        asapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                option = 0;
                timeSpinner.setVisibility(View.GONE);
                // applyTheme resets both rows before this row is highlighted, so switching from
                // the later row clears its highlight; calling it after highlightSelection would
                // erase the new highlight.
                applyTheme();

                highlightSelection(asapLayout, asapIcon, asapTextView, asapDescTextView, asapDivider);

            }
        });

        laterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option = 1;
                // The spinner is only visible for the later option, whose value is read from the
                // spinner's selection when the next button is tapped.
                timeSpinner.setVisibility(View.VISIBLE);
                applyTheme();

                highlightSelection(laterLayout, laterIcon, laterTextView, laterDescTextView, laterDivider);

            }
        });

        // The adapter gets a copy of the keys taken now, so a map passed to setTimes after this
        // point does not change the spinner.
        List<String> t = new ArrayList<>();
        t.addAll(times.keySet());
        SpinnerAdapter adapter = new SpinnerAdapter(getContext(), R.layout.spinner_dropdown_item, t);
        timeSpinner.setAdapter(adapter);

        if (currentlyClosed) {

            currentlyClosedLayout.setVisibility(View.VISIBLE);

            // A non-empty map is required when currentlyClosed is set, since the first value is
            // taken as the next opening time; with an empty map next() throws
            // NoSuchElementException.
            String opening = times.values().iterator().next();
            DateTime openingDateTime = DateTime.parse(opening, DateTimeFormat.forPattern("MM/dd/yyyy HH:mm"));

            String placeName;
            if (CartManager.cart.getOrderType() == Order.OrderType.DELIVERY) {

                placeName = CartManager.cart.getDeliveryPlace().getTitle();

            } else {

                placeName = CartManager.cart.getPickupPlace().getTitle();

            }

            String openingDay;
            // Compared with the device's local date: an opening today shows the today string, one
            // on the next day the tomorrow string, and anything later the in_date string with the
            // day and month in dd/MM form.
            if (openingDateTime.toLocalDate().equals(new LocalDate())) {

                openingDay = getString(R.string.today);

            } else if (openingDateTime.toLocalDate().equals(new LocalDate().plusDays(1))) {

                openingDay = getString(R.string.tomorrow);

            } else {

                openingDay = getString(R.string.in_date, openingDateTime.toString("dd/MM"));

            }

            // The notice combines the place title, the day label and the opening time as HH:mm.
            currentlyClosedTextView.setText(getString(R.string.currently_closed, placeName, openingDay, openingDateTime.toString("HH:mm")));

            // While closed, the button only repeats the notice in an alert; its OK button
            // dismisses that alert and leaves this dialog open.
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Create an alert dialog box
                    final AlertDialog Dialog = new AlertDialog.Builder(getContext()).create();

                    // set the message to display
                    Dialog.setMessage(currentlyClosedTextView.getText());

                    Dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });

                    Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    Dialog.show();
                }
            });

        } else {

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A toast prompts the user until one of the two rows has been tapped.
                    if (option == -1) {
                        Toast.makeText(getContext(), getString(R.string.choose_delivery_time), Toast.LENGTH_SHORT).show();
                    } else {
                        // ASAP sends the current time as short weekday plus hour and minute;
                        // option 1 replaces it with the map value stored under the label selected
                        // in the spinner.
                        String pickupTime = new DateTime().toString("E HH:mm");

                        if (option == 1) {
                            pickupTime = times.get(timeSpinner.getSelectedItem());
                        }

                        EventBus.getDefault().post(new FulfilmentTimeSelectedEvent(pickupTime));

                        // Dismissed only after the event is posted, so subscribers receive the
                        // time first.
                        dismiss();
                    }

                }
            });

        }

        // Sets the initial colors on every view; no row appears selected until one is tapped.
        applyTheme();

        return view;

    }

    /**
     * Returns the stored map itself, so changes made through it affect the later lookup when the
     * next button is tapped.
     */
    public Map<String, String> getTimes() {
        return times;
    }

    /**
     * Keeps the reference without copying; the values take effect only if this is called before
     * onCreateView.
     */
    public void setTimes(Map<String, String> times, boolean currentlyClosed) {
        this.times = times;
        this.currentlyClosed = currentlyClosed;
    }

    /**
     * Applies the palette held in Colors to every view, which also returns both option rows to
     * their unselected look.
     */
    private void applyTheme() {

        containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);

        titleTextView.setTextColor(Colors.titlesColor);

        asapLayout.setBackgroundResource(selectableItemBackground.resourceId);
        asapIcon.setTextColor(Colors.iconsColor);
        asapTextView.setTextColor(Colors.mainTextsColor);
        asapDescTextView.setTextColor(Colors.mainTextsColor);
        asapDivider.setBackgroundColor(Colors.bordersColor);

        laterLayout.setBackgroundResource(selectableItemBackground.resourceId);
        laterIcon.setTextColor(Colors.iconsColor);
        laterTextView.setTextColor(Colors.mainTextsColor);
        laterDescTextView.setTextColor(Colors.mainTextsColor);
        laterDivider.setBackgroundColor(Colors.bordersColor);

        // SRC_ATOP tints the button's existing background drawable with the link color while
        // keeping its shape.
        nextButton.getBackground().setColorFilter(new PorterDuffColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP));
        nextButton.setTextColor(Colors.buttonsTextColor);

        currentlyClosedTextView.setTextColor(Colors.mainTextsColor);
        currentlyClosedIcon.setTextColor(Colors.iconsColor);

    }

}
