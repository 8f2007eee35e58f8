/*
 * Shows a dialog in which the logged-in supplier sets their own stock quantity and price for one
 * product. onCreate reads the Product from the arguments and finds the current user's
 * SupplierStock, or creates an empty one and marks the entry as new. onCreateView binds the views,
 * shows the current values unless the entry is new, and wires the two buttons. The OK handler
 * parses both fields, falling back to the current values, sends the request and dismisses at once.
 * On a zero status the callback writes the new values into the product's supplier list, recomputes
 * its total and posts a StockUpdatedEvent.
 */
package com.calrario.appsplash.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.SupplierStock;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.events.StockUpdatedEvent;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.SetProductStockRequest;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import org.greenrobot.eventbus.EventBus;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ManageStockFragment extends DialogFragment {

    /**
     * Bundle key under which newInstance stores the product and onCreate reads it back.
     */
    private static final String ARG_PRODUCT = "product";

    @BindView(R.id.cancelButton)
    Button cancelButton;
    @BindView(R.id.currentPriceTextView)
    TextView currentPriceTextView;
    @BindView(R.id.currentStockTextView)
    TextView currentStockTextView;
    @BindView(R.id.labelTextView)
    TextView labelTextView;
    @BindView(R.id.okButton)
    Button okButton;
    @BindView(R.id.priceEditText)
    EditText priceEditText;
    @BindView(R.id.productTextView)
    TextView productTextView;
    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    @BindView(R.id.stockLevelEditText)
    EditText stockLevelEditText;

    /**
     * Set in onCreate when the user had no SupplierStock entry for the product; onCreateView then
     * hides the current price and stock rows.
     */
    private boolean isNew = false;

    /**
     * Kept as fields because the asynchronous callback reads them in updateStockLevels after the
     * click handler has returned.
     */
    private Float newPrice;
    private Integer newStockLevel;
    private Product product;

    /**
     * The user's existing entry, or a placeholder with quantity 0 and price 0 when isNew; its
     * values are the fallbacks for blank fields and decide whether a blank field is an error.
     */
    private SupplierStock supplierStock;

    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment ManageStockFragment.
     */
    public static ManageStockFragment newInstance(Product product) {
        ManageStockFragment fragment = new ManageStockFragment();
        Bundle args = new Bundle();
        // The product travels in the arguments bundle, which the framework keeps when it recreates
        // the fragment.
        args.putSerializable(ARG_PRODUCT, product);
        fragment.setArguments(args);
        return fragment;
    }

    public ManageStockFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            product = (Product) getArguments().getSerializable(ARG_PRODUCT);
            // A null result means this supplier has no stock entry for the product yet.
            supplierStock = product.getSupplierStock(Main.user.getID());
            if (supplierStock == null) {
                isNew = true;
                supplierStock = new SupplierStock(Main.user.getID(), 0, 0f);
            }
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar must be removed here, before the dialog's content is set when the view is
        // attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_manage_stock, container, false);

        // Fills the @BindView fields through ManageStockFragment_ViewBinding; the views below are
        // only usable after this call.
        ButterKnife.bind(this, view);

        if (!isNew) {
            currentPriceTextView.setText(getString(R.string.current_price, Product.formatPrice(supplierStock.getPrice())));
            currentStockTextView.setText(getString(R.string.stock_level, supplierStock.getQuantity()));
        } else {
            currentPriceTextView.setVisibility(View.GONE);
            currentStockTextView.setVisibility(View.GONE);
        }

        productTextView.setText(product.getTitle());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utils.hideSoftInput(getContext(), stockLevelEditText);

                // Start from the current quantity so a blank or non-numeric field keeps it. A
                // blank field is rejected only when the current quantity is 0. Example: current 5
                // and field blank gives 5; current 0 and field blank shows an error and sends
                // nothing.
                newStockLevel = supplierStock.getQuantity();
                try {
                    newStockLevel = Integer.valueOf(stockLevelEditText.getText().toString());
                } catch (NumberFormatException e) {
                    if (supplierStock.getQuantity() == 0) {
                        stockLevelEditText.setError(getString(R.string.fill_form));
                        stockLevelEditText.requestFocus();
                        return;
                    }
                }

                // Same rule for price: current 2.5 with a blank field keeps 2.5, current 0 with a
                // blank field shows an error. The placeholder for a new entry has price 0, so a
                // new entry needs both fields filled.
                newPrice = supplierStock.getPrice();
                try {
                    newPrice = Float.valueOf(priceEditText.getText().toString());
                } catch (NumberFormatException e) {
                    if (supplierStock.getPrice() == 0) {
                        priceEditText.setError(getString(R.string.fill_form));
                        priceEditText.requestFocus();
                        return;
                    }
                }

                // The request carries the session ID, the new quantity, the product ID and the new
                // price.
                SetProductStockRequest request = new SetProductStockRequest(Main.application.getSessionID(), newStockLevel, product.getId(), newPrice);

                String jsonRequest = Utils.getJsonRequest(request);

                // The dialog is dismissed before the response arrives, so keep the context for the toasts
                final Context context = getContext();

                Utils.getApiService().setProductStock(
                        new TypedJsonString(jsonRequest),
                        new GarraRoCallback<BaseResponse>(context) {
                            @Override
                            public void success(BaseResponse baseResponse, Response response) {

                                super.success(baseResponse, response);
                                // Status 0 counts as success. Any other status shows the server's
                                // message and leaves the local product unchanged.
                                if (baseResponse.getStatus() == 0) {
                                    updateStockLevels();
                                    // Posted after updateStockLevels so that subscribers read the
                                    // product with its new totals.
                                    EventBus.getDefault().post(new StockUpdatedEvent());
                                } else {
                                    Toast.makeText(context, baseResponse.getStatusMessage(), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                super.failure(error);
                                Toast.makeText(context, "Something went wrong. " +
                                        "Please try again later.", Toast.LENGTH_LONG).show();
                            }

                            // Changes the product object in place. The user's entry gets the new
                            // values, and the total is rebuilt by summing the quantity of every
                            // entry. Example: entries 3 and 4, with the user's 4 becoming 10,
                            // gives 13. If the user had no entry, one is appended and its quantity
                            // added, so 3 plus a new 10 also gives 13.
                            private void updateStockLevels() {
                                Integer newTotalStock = 0;
                                boolean supplierHasStockLevel = false;

                                for (SupplierStock stock : product.getSuppliersStock()) {
                                    if (Main.user.getID().equals(stock.getSupplierID())) {
                                        stock.setQuantity(newStockLevel);
                                        stock.setPrice(newPrice);
                                        supplierHasStockLevel = true;
                                    }
                                    newTotalStock += stock.getQuantity();
                                }

                                if (!supplierHasStockLevel) {
                                    SupplierStock stock = new SupplierStock(Main.user.getID(), newStockLevel, newPrice);
                                    newTotalStock += newStockLevel;
                                    product.getSuppliersStock().add(stock);
                                }

                                product.setTotalStock(newTotalStock);
                            }
                        });

                // Dismisses as soon as the request is queued, not when the response comes back, so
                // the callback relies on the context captured above.
                dismiss();
            }
        });

        // Called after binding because it styles the bound views.
        applyTheme();

        return view;
    }

    /**
     * Takes its colours from the static fields of Colors. SRC_ATOP tints the existing backgrounds
     * of the edit fields and buttons without replacing their drawables.
     */
    private void applyTheme() {
        rootLayout.setBackgroundColor(Colors.contentBackgroundsColor);
        labelTextView.setTextColor(Colors.mainTextsColor);
        productTextView.setTextColor(Colors.mainTextsColor);

        stockLevelEditText.getBackground().setColorFilter(
                new PorterDuffColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP));
        stockLevelEditText.setHintTextColor(Colors.bordersColor);
        stockLevelEditText.setTextColor(Colors.mainTextsColor);
        priceEditText.getBackground().setColorFilter(
                new PorterDuffColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP));
        priceEditText.setHintTextColor(Colors.bordersColor);
        priceEditText.setTextColor(Colors.mainTextsColor);

        okButton.getBackground().setColorFilter(new PorterDuffColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP));
        okButton.setTextColor(Colors.buttonsTextColor);
        cancelButton.getBackground().setColorFilter(new PorterDuffColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP));
        cancelButton.setTextColor(Colors.buttonsTextColor);
    }
}
