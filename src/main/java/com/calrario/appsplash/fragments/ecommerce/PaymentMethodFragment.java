/*
 * Dialog that lists the payment methods the store's ECommerce configuration offers and lets the
 * user pick one. onCreateView hides every row not named in the configured list and gives each
 * remaining row a click handler that records its method string, then uses applyTheme to reset all
 * rows and highlightSelection to color the chosen one. The choice lives in paymentMethod, empty
 * until a row is clicked; the Next button refuses an empty choice with a toast and otherwise posts
 * a PaymentMethodSelectedEvent on the default EventBus. The dialog window has no title bar and is
 * sized in onStart to fill the screen width.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.model.events.PaymentMethodSelectedEvent;
import com.calrario.appsplash.model.features.ECommerce;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ecommerce.CartManager;

import org.greenrobot.eventbus.EventBus;

public class PaymentMethodFragment extends DialogFragment {

    @BindView(R.id.containerLayout) RelativeLayout containerLayout;
    @BindView(R.id.titleTextView) TextView titleTextView;

    @BindView(R.id.cashLayout) RelativeLayout cashLayout;
    @BindView(R.id.cashTextView) TextView cashTextView;
    @BindView(R.id.cashIcon) TextView cashIcon;
    @BindView(R.id.cashDescTextView) TextView cashDescTextView;
    @BindView(R.id.cashDivider) View cashDivider;

    @BindView(R.id.cardLayout) RelativeLayout cardLayout;
    @BindView(R.id.cardTextView) TextView cardTextView;
    @BindView(R.id.cardIcon) TextView cardIcon;
    @BindView(R.id.cardDescTextView) TextView cardDescTextView;
    @BindView(R.id.cardDivider) View cardDivider;

    @BindView(R.id.onlineLayout) RelativeLayout onlineLayout;
    @BindView(R.id.onlineTextView) TextView onlineTextView;
    @BindView(R.id.onlineIcon) TextView onlineIcon;
    @BindView(R.id.onlineDescTextView) TextView onlineDescTextView;
    @BindView(R.id.onlineDivider) View onlineDivider;

    @BindView(R.id.bankLayout) RelativeLayout bankLayout;
    @BindView(R.id.bankTextView) TextView bankTextView;
    @BindView(R.id.bankIcon) TextView bankIcon;
    @BindView(R.id.bankDescTextView) TextView bankDescTextView;
    @BindView(R.id.bankDivider) View bankDivider;

    @BindView(R.id.nextButton) Button nextButton;

    /**
     * Theme attribute resolved in onCreateView; its resourceId gives every row its default touch
     * background, so it has to be resolved before the first applyTheme call.
     */
    private TypedValue selectableItemBackground;

    /**
     * Holds one of the four method literals once a row is clicked; the empty initial value is what
     * the Next button rejects.
     */
    String paymentMethod = "";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // The no-title feature has to be requested before the dialog's content is set, and
        // onCreateDialog runs before the fragment's view is attached.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Full width, and only as tall as the listed methods need. Set here, after the content
            // is installed, since installing it resets the window layout.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_method, container, false);

        ButterKnife.bind(this, view);

        selectableItemBackground = new TypedValue();
        // The final true resolves references, so resourceId points at the drawable itself rather
        // than at another attribute.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, selectableItemBackground, true);

        applyTheme();

        ECommerce eCommerce = Main.application.getECommerce();

        // Exact string match against the configured list; rows not offered are hidden and never
        // get a listener, so they can't be selected.
        if (eCommerce.getPaymentMethods().contains("Cash on delivery")) {
            cashLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paymentMethod = "Cash on delivery";
                    // Resetting all rows before highlighting keeps a single row colored; for
                    // example, clicking cash and then bank returns cash to its normal colors
                    // before bank is painted.
                    applyTheme();
                    highlightSelection(cashLayout, cashIcon, cashTextView, cashDescTextView, cashDivider);
                }
            });
        } else {
            cashLayout.setVisibility(View.GONE);
        }

        if (eCommerce.getPaymentMethods().contains("Bank transfer")) {
            bankLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paymentMethod = "Bank transfer";
                    applyTheme();
                    highlightSelection(bankLayout, bankIcon, bankTextView, bankDescTextView, bankDivider);
                }
            });
        } else {
            bankLayout.setVisibility(View.GONE);
        }

        if (eCommerce.getPaymentMethods().contains("Card on delivery")) {
            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paymentMethod = "Card on delivery";
                    applyTheme();
                    highlightSelection(cardLayout, cardIcon, cardTextView, cardDescTextView, cardDivider);
                }
            });
        } else {
            cardLayout.setVisibility(View.GONE);
        }

        if (eCommerce.getPaymentMethods().contains("Card online")) {
            onlineLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paymentMethod = "Card online";
                    applyTheme();
                    highlightSelection(onlineLayout, onlineIcon, onlineTextView, onlineDescTextView, onlineDivider);
                }
            });
        } else {
            onlineLayout.setVisibility(View.GONE);
        }

        // For pickup orders only the visible labels of cash and card change; the stored method
        // strings stay "Cash on delivery" and "Card on delivery".
        if (CartManager.cart.getOrderType() == Order.OrderType.PICKUP) {
            cashTextView.setText(getString(R.string.cash_on_pickup));
            cardTextView.setText(getString(R.string.card_on_pickup));
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isEmpty covers the initial "" before any row is clicked; the dialog doesn't
                // dismiss itself here in either case.
                if (TextUtils.isEmpty(paymentMethod)) {
                    Toast.makeText(getContext(), getString(R.string.choose_payment), Toast.LENGTH_SHORT).show();
                } else {
                    EventBus.getDefault().post(new PaymentMethodSelectedEvent(paymentMethod));
                }
            }
        });
        
        return view;
    }

    /**
     * Replaces the row's touch background with a solid button color and switches its icon, texts
     * and divider to the button text color to mark the selection.
     */
    private void highlightSelection(RelativeLayout layout, TextView icon, TextView title, TextView description, View divider) {
        layout.setBackgroundColor(Colors.buttonsLinksColor);
        icon.setTextColor(Colors.buttonsTextColor);
        title.setTextColor(Colors.buttonsTextColor);
        description.setTextColor(Colors.buttonsTextColor);
        divider.setBackgroundColor(Colors.buttonsTextColor);

    }

    private void applyTheme() {
        containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);
        titleTextView.setTextColor(Colors.titlesColor);

        // Setting the background resource again removes the solid color highlightSelection put on
        // a previously chosen row.
        cashLayout.setBackgroundResource(selectableItemBackground.resourceId);
        cashIcon.setTextColor(Colors.iconsColor);
        cashTextView.setTextColor(Colors.mainTextsColor);
        cashDescTextView.setTextColor(Colors.mainTextsColor);
        cashDivider.setBackgroundColor(Colors.bordersColor);

        cardLayout.setBackgroundResource(selectableItemBackground.resourceId);
        cardIcon.setTextColor(Colors.iconsColor);
        cardTextView.setTextColor(Colors.mainTextsColor);
        cardDescTextView.setTextColor(Colors.mainTextsColor);
        cardDivider.setBackgroundColor(Colors.bordersColor);

        onlineLayout.setBackgroundResource(selectableItemBackground.resourceId);
        onlineIcon.setTextColor(Colors.iconsColor);
        onlineTextView.setTextColor(Colors.mainTextsColor);
        onlineDescTextView.setTextColor(Colors.mainTextsColor);
        onlineDivider.setBackgroundColor(Colors.bordersColor);

        bankLayout.setBackgroundResource(selectableItemBackground.resourceId);
        bankIcon.setTextColor(Colors.iconsColor);
        bankTextView.setTextColor(Colors.mainTextsColor);
        bankDescTextView.setTextColor(Colors.mainTextsColor);
        bankDivider.setBackgroundColor(Colors.bordersColor);

        // SRC_ATOP tints the button's existing background drawable, keeping its shape and only
        // replacing its color.
        nextButton.getBackground().setColorFilter(new PorterDuffColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP));
        nextButton.setTextColor(Colors.buttonsTextColor);
    }
}
