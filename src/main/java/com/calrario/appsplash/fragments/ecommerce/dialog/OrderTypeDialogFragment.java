/*
 * Shows a dialog with up to four order options (pickup, delivery, dine-out and direct order), each
 * set up from an integer flag in the application's e-commerce settings when the view is created. A
 * flag of 0 hides the row. A flag of 1 shows the row dimmed in the border color, and a tap sends a
 * feedback request with a fixed message and then shows a toast. A flag of 2, handled only for
 * pickup and delivery, makes a tap pass the matching order type to the handler and close the
 * dialog. setHandler must be called before the user can tap an active row, because those clicks
 * call the handler without checking it.
 */
package com.calrario.appsplash.fragments.ecommerce.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.model.net.SendFeedbackRequest;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartConfiguratorHandler;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

public class OrderTypeDialogFragment extends DialogFragment {

    /**
     * Receives the chosen order type. It is set through setHandler and read only inside the click
     * listeners of rows whose flag is 2.
     */
    private CartConfiguratorHandler handler;

    @BindView(R.id.titleTextView)
    TextView titleTextView;

    /**
     * Click handler for rows whose flag is 1: it keeps the row's message and sends it as feedback
     * instead of selecting an order type, leaving the dialog open.
     */
    private class FeedbackClickListener implements View.OnClickListener {
        private String message;

        FeedbackClickListener(String message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            // The request carries the session ID, the message, the user's full name (first and
            // last name joined by one space) and the username; the remaining fields are passed as
            // null.
            SendFeedbackRequest sendFeedbackRequest = new SendFeedbackRequest(Main.application.getSessionID(), null, message, Main.user.getFirstName() + " " + Main.user.getLastName(), Main.user.getUsername(), null, null);
            String jsonRequest = Utils.getJsonRequest(sendFeedbackRequest);

            // The request is sent as a JSON body. The toast below is shown straight away, without
            // waiting for the server's reply.
            Utils.getApiService().sendFeedback(new TypedJsonString(jsonRequest), new GarraRoCallback<>(getContext()));

            Toast.makeText(getContext(), getString(R.string.user_dineout_message), Toast.LENGTH_LONG).show();
        }
    }

    @BindView(R.id.deliveryLayout)
    RelativeLayout deliveryLayout;

    @BindView(R.id.deliveryIcon)
    TextView deliveryIcon;

    @BindView(R.id.deliveryTextView)
    TextView deliveryTextView;

    @BindView(R.id.deliveryDescTextView)
    TextView deliveryDescTextView;

    @BindView(R.id.deliveryDivider)
    View deliveryDivider;

    @BindView(R.id.pickupLayout)
    RelativeLayout pickupLayout;

    @BindView(R.id.pickupIcon)
    TextView pickupIcon;

    @BindView(R.id.pickupTextView)
    TextView pickupTextView;

    @BindView(R.id.pickupDescTextView)
    TextView pickupDescTextView;

    @BindView(R.id.pickupDivider)
    View pickupDivider;

    @BindView(R.id.dineOutLayout)
    RelativeLayout dineOutLayout;

    @BindView(R.id.dineOutIcon)
    TextView dineOutIcon;

    @BindView(R.id.dineOutTextView)
    TextView dineOutTextView;

    @BindView(R.id.dineOutDescTextView)
    TextView dineOutDescTextView;

    @BindView(R.id.dineOutDivider)
    View dineOutDivider;

    @BindView(R.id.directOrderLayout)
    RelativeLayout directOrderLayout;

    @BindView(R.id.directOrderIcon)
    TextView directOrderIcon;

    @BindView(R.id.directOrderTextView)
    TextView directOrderTextView;

    @BindView(R.id.directOrderDescTextView)
    TextView directOrderDescTextView;

    @BindView(R.id.directOrderDivider)
    View directOrderDivider;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar is removed here, before the fragment sets the dialog's content, because a
        // window feature can only be requested before content is added; the layout supplies its
        // own title view.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_order_type, container, false);
        // Binding fills every @BindView field from the inflated layout, and the switches below
        // depend on these fields being set.
        ButterKnife.bind(this, view);

        titleTextView.setTextColor(Colors.titlesColor);

        // Each option is set up on its own, so any combination of rows can be visible. A flag
        // value with no matching case leaves the row as inflated.
        switch (Main.application.getECommerce().getHasPickup()) {
            case 0:
                pickupLayout.setVisibility(View.GONE);
                break;

            case 1:
                pickupLayout.setOnClickListener(new FeedbackClickListener(getString(R.string.email_pickup)));
                // Alpha 0.7, together with the border color on every part, marks the row as
                // unavailable while it stays tappable.
                pickupLayout.setAlpha(0.7f);

                pickupIcon.setTextColor(Colors.bordersColor);
                pickupTextView.setTextColor(Colors.bordersColor);
                pickupDescTextView.setTextColor(Colors.bordersColor);
                pickupDivider.setBackgroundColor(Colors.bordersColor);

                // The description gets a second line holding the inactive-option notice.
                pickupDescTextView.setText(getString(R.string.pickup_description) + "\n" + getString(R.string.inactive_option));

                break;

            case 2:
                pickupLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports PICKUP to the handler and then closes the dialog; a null handler
                        // here would throw.
                        handler.onOrderTypeSelected(Order.OrderType.PICKUP);
                        dismiss();
                    }
                });

                pickupIcon.setTextColor(Colors.iconsColor);
                pickupTextView.setTextColor(Colors.mainTextsColor);
                pickupDescTextView.setTextColor(Colors.mainTextsColor);
                pickupDivider.setBackgroundColor(Colors.bordersColor);

                break;
        }

        switch (Main.application.getECommerce().getHasDelivery()) {
            case 0:
                deliveryLayout.setVisibility(View.GONE);
                break;

            case 1:
                deliveryLayout.setOnClickListener(new FeedbackClickListener(getString(R.string.email_delivery)));
                deliveryLayout.setAlpha(0.7f);

                deliveryIcon.setTextColor(Colors.bordersColor);
                deliveryTextView.setTextColor(Colors.bordersColor);
                deliveryDescTextView.setTextColor(Colors.bordersColor);
                deliveryDivider.setBackgroundColor(Colors.bordersColor);

                // As for pickup, the inactive notice is appended as a second line of the
                // description.
                deliveryDescTextView.setText(getString(R.string.delivery_description) + "\n" + getString(R.string.inactive_option));
                break;

            case 2:
                deliveryLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.onOrderTypeSelected(Order.OrderType.DELIVERY);
                        dismiss();
                    }
                });

                deliveryIcon.setTextColor(Colors.iconsColor);
                deliveryTextView.setTextColor(Colors.mainTextsColor);
                deliveryDescTextView.setTextColor(Colors.mainTextsColor);
                deliveryDivider.setBackgroundColor(Colors.bordersColor);
                break;
        }

        // Dine-out and direct order handle only flags 0 and 1, so these two rows never report an
        // order type to the handler.
        switch (Main.application.getECommerce().getHasDineOut()) {
            case 0:
                dineOutLayout.setVisibility(View.GONE);
                break;

            case 1:
                dineOutLayout.setOnClickListener(new FeedbackClickListener(getString(R.string.email_dine_out)));
                dineOutLayout.setAlpha(0.7f);

                dineOutIcon.setTextColor(Colors.bordersColor);
                dineOutTextView.setTextColor(Colors.bordersColor);
                dineOutDescTextView.setTextColor(Colors.bordersColor);
                dineOutDivider.setBackgroundColor(Colors.bordersColor);
                break;
        }

        switch (Main.application.getECommerce().getHasDirectOrder()) {
            case 0:
                directOrderLayout.setVisibility(View.GONE);
                break;

            case 1:
                directOrderLayout.setOnClickListener(new FeedbackClickListener(getString(R.string.email_direct_order)));
                directOrderLayout.setAlpha(0.7f);

                directOrderIcon.setTextColor(Colors.bordersColor);
                directOrderTextView.setTextColor(Colors.bordersColor);
                directOrderDescTextView.setTextColor(Colors.bordersColor);
                directOrderDivider.setBackgroundColor(Colors.bordersColor);
                break;
        }

        return view;
    }

    /**
     * Stores the receiver for selected order types. The reference is not saved in the arguments
     * bundle, so a fragment recreated by the system has no handler until this is called again.
     */
    public void setHandler(CartConfiguratorHandler handler) {
        this.handler = handler;
    }
}
