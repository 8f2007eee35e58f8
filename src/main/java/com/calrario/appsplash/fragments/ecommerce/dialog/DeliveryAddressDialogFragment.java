/*
 * Shows a form for a new delivery address that cannot be cancelled, validates it, saves it to the
 * server and then asks the server which place delivers to it. When address suggestions are
 * enabled, place autocomplete backs the street field and only a street picked from its list passes
 * validation. Otherwise the typed text is sent as is. A save click runs validateForm and then
 * saveDeliveryAddress, whose success chains into getPlaceForDelivery. That call writes the place,
 * prices and validity into the shared CartManager.cart, reports to the handler and closes the
 * dialog. State is also shared through the static Main.user and Main.application.
 */
package com.calrario.appsplash.fragments.ecommerce.dialog;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.PlaceAutocompleteAdapter;
import com.calrario.appsplash.model.ecommerce.DeliveryAddress;
import com.calrario.appsplash.model.net.CreateUpdateDeliveryAddressRequest;
import com.calrario.appsplash.model.net.CreateUpdateDeliveryAddressResponse;
import com.calrario.appsplash.model.net.GetPlaceForDeliveryRequest;
import com.calrario.appsplash.model.net.GetPlaceForDeliveryResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartConfiguratorHandler;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import retrofit.client.Response;

public class DeliveryAddressDialogFragment extends DialogFragment {
    @BindView(R.id.hintTextView)
    TextView hintTextView;

    @BindView(R.id.titleTextView)
    TextView titleTextView;

    @BindView(R.id.addressAutocomplete)
    AutoCompleteTextView addressAutocomplete;

    @BindView(R.id.apartmentEditText)
    EditText apartmentEditText;

    @BindView(R.id.phoneEditText)
    EditText phoneEditText;

    @BindView(R.id.infoEditText)
    EditText infoEditText;

    @BindView(R.id.saveButton)
    Button saveButton;

    private PlaceAutocompleteAdapter streetAdapter;

    private CartConfiguratorHandler handler;
    /**
     * True only while the street field holds a suggestion picked from the list. The text watcher
     * resets it on later edits, and validateForm checks it only when suggestions are enabled.
     */
    private boolean validAddress = false;
    /**
     * Street text of the last picked suggestion, used as the street when suggestions are enabled.
     * It is empty when nothing is picked.
     */
    private String address = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_delivery_address, container, false);

        // Fills the @BindView fields from v. Every field use in onActivityCreated and applyTheme
        // depends on this having run.
        ButterKnife.bind(this , v);
        return v;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the dialog's content is set. The layout shows
        // its own titleTextView instead of a window title.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // With both flags off, neither back nor a touch outside closes the form. In this class it
        // closes only through dismiss after a successful place lookup.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        return dialog;
    }

    /**
     * Must be called before a lookup can succeed, because getPlaceForDelivery calls the handler
     * without a null check.
     */
    public void setHandler(CartConfiguratorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless validateForm passes. validateForm sets the field errors
                // and focus itself.
                if (validateForm())
                    saveDeliveryAddress();
            }
        });

        // Prefills the phone from the signed-in user's cell phone. Without a user the field starts
        // empty and must be filled by hand.
        if(Main.user != null)
            phoneEditText.setText(Main.user.getCellPhone());

        // The host activity must be Main. Any other host makes this cast throw.
        GoogleApiClient apiClient = ((Main) getActivity()).getApiClient();

        // Without suggestions, no adapter or listeners are attached, so the field is plain text
        // and validAddress stays false unused.
        if(Main.application.getECommerce().isShowAddressSuggestions()) {
            AutocompleteFilter streetFilter = new AutocompleteFilter.Builder()
                    .setTypeFilter(AutocompleteFilter.TYPE_FILTER_ADDRESS).build();
            streetAdapter = new PlaceAutocompleteAdapter(getContext(), apiClient, streetFilter);

            addressAutocomplete.setAdapter(streetAdapter);
            addressAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String streetAddress = streetAdapter.getItem(position).getFullText(null).toString();

                    // The street is shortened to its first two comma-separated parts. For example,
                    // "12 High St, Leeds, UK" gives "12 High St" and " Leeds", which yields "12
                    // High St,  Leeds" because the second part keeps its leading space.
                    String[] addressParts = streetAddress.split(",");

                    try {
                        streetAddress = addressParts[0] + ", " + addressParts[1];
                    } catch (IndexOutOfBoundsException e) {
                        // fewer than two parts: keep the full text
                    }

                    // setText fires the text watcher below, which clears address and validAddress.
                    // The two fields are therefore assigned only after this call.
                    addressAutocomplete.setText(streetAddress);
                    validAddress = true;
                    address = streetAddress;
                }
            });

            addressAutocomplete.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Clears the picked street on edits, so the user has to pick again from the
                    // list before saving.
                    if (Main.application.getECommerce().isShowAddressSuggestions()) {
                        if (!address.equals(addressAutocomplete.getText())) {
                            address = "";
                            validAddress = false;
                        }
                    }
                }
            });
        }

        applyTheme();
    }

    private void saveDeliveryAddress() {
        // Builds the address from the form, sends it as a create or update request and continues
        // only after the server answers.
        DeliveryAddress deliveryAddress = new DeliveryAddress();

        // With suggestions the picked street is sent, not the raw field text. Without them the
        // typed text goes through unchanged.
        if(Main.application.getECommerce().isShowAddressSuggestions())
            deliveryAddress.setStreet(address);
        else
            deliveryAddress.setStreet(addressAutocomplete.getText().toString());
        deliveryAddress.setApartment(apartmentEditText.getText().toString());
        deliveryAddress.setInfo(infoEditText.getText().toString());
        deliveryAddress.setPhone(phoneEditText.getText().toString());

        CreateUpdateDeliveryAddressRequest req = new CreateUpdateDeliveryAddressRequest(Main.application.getSessionID(),
                null, deliveryAddress);
        String jsonReq = Utils.getJsonRequest(req);

        Utils.getApiService().createUpdateDeliveryAddress(new TypedJsonString(jsonReq),
                new GarraRoCallback<CreateUpdateDeliveryAddressResponse>(getContext()) {

                    @Override
                    public void success(CreateUpdateDeliveryAddressResponse baseResponse, Response response) {
                        super.success(baseResponse, response);
                        // Only status 0 continues. For any other status the dialog stays open, and
                        // nothing runs beyond the base callback.
                        if (baseResponse.getStatus() == 0) {
                            if (Main.user != null) {
                                // List.remove drops the first entry equal to the returned address.
                                // Adding it afterwards therefore replaces such an entry instead of
                                // listing it twice.
                                Main.user.getDeliveryAddresses().remove(baseResponse.getDeliveryAddress());
                                Main.user.getDeliveryAddresses().add(baseResponse.getDeliveryAddress());
                            }
                            // The user's list is updated even if the fragment has lost its
                            // activity. The UI steps below need an attached fragment, so they are
                            // skipped in that case.
                            if (getActivity() == null) {
                                return;
                            }
                            Utils.hideSoftInput(DeliveryAddressDialogFragment.this.getContext(), addressAutocomplete);
                            // Chains the place lookup for the saved address, using the server's
                            // copy so it carries the id the lookup needs.
                            getPlaceForDelivery(baseResponse.getDeliveryAddress());
                        }
                    }
                });
    }

    private void getPlaceForDelivery(final DeliveryAddress deliveryAddress) {
        // The cart gets the address before the request, because the success path marks it valid or
        // invalid through CartManager.cart.getDeliveryAddress().
        CartManager.cart.setDeliveryAddress(deliveryAddress);

        GetPlaceForDeliveryRequest req = new GetPlaceForDeliveryRequest(Main.application.getSessionID(),
                null, Main.application.getAppId(), deliveryAddress.getId());
        String jsonReq = Utils.getJsonRequest(req);

        Utils.getApiService().getPlaceForDelivery(new TypedJsonString(jsonReq),
                new GarraRoCallback<GetPlaceForDeliveryResponse>(getContext()) {

                    @Override
                    public void success(GetPlaceForDeliveryResponse baseResponse, Response response) {
                        super.success(baseResponse, response);
                        if (getActivity() == null) {
                            return;
                        }
                        // A place id of zero or less means no place delivers there. With
                        // suggestions enabled, that marks the address invalid and keeps the dialog
                        // open.
                        if (baseResponse.getPlaceID() <= 0 && Main.application.getECommerce().isShowAddressSuggestions()) {
                            Toast.makeText(DeliveryAddressDialogFragment.this.getContext(), R.string.invalid_delivery_address, Toast.LENGTH_SHORT).show();
                            CartManager.cart.getDeliveryAddress().setIsValid(false);
                        }
                        else {
                            // The place id is stored only when suggestions are enabled. Otherwise
                            // the cart gets -1, even when the server returned a positive id.
                            CartManager.cart.setDeliveryPlaceID(Main.application.getECommerce().isShowAddressSuggestions() ?
                                    baseResponse.getPlaceID() : -1);
                            CartManager.cart.setBaseDeliveryPrice(baseResponse.getPrice());
                            CartManager.cart.setFreeDeliveryThreshold(baseResponse.getFreeDeliveryThreshold());
                            CartManager.cart.getDeliveryAddress().setIsValid(true);
                            // The handler still receives the server's place id, even when the cart
                            // stored -1.
                            handler.onDeliveryAddressSet(deliveryAddress,
                                    baseResponse.getPlaceID());
                            DeliveryAddressDialogFragment.this.dismiss();
                        }
                    }
                });
    }

    /**
     * Both checks run, so both fields can show errors at once. If both fail, focus goes to the
     * address, the last field checked.
     */
    private boolean validateForm() {
        boolean hasError = false;
        View focusView = null;

        if(TextUtils.isEmpty(phoneEditText.getText())) {
            hasError = true;
            focusView = phoneEditText;
            phoneEditText.setError(getString(R.string.fill_form));
        }

        // With suggestions enabled, a non-empty street still fails unless it was picked from the
        // list.
        if (TextUtils.isEmpty(addressAutocomplete.getText())
                || (Main.application.getECommerce().isShowAddressSuggestions() && !validAddress)) {
            // The rejected text is cleared so the user starts over. This also fires the text
            // watcher, which resets the picked-street state.
            addressAutocomplete.setText("");
            hasError = true;
            focusView = addressAutocomplete;
            addressAutocomplete.setError(getString(R.string.fill_form));
        }

        // focusView is set whenever hasError is true, so this call cannot see null.
        if (hasError)
            focusView.requestFocus();

        return !hasError;
    }

    /**
     * Colours come from the static Colors values, so the dialog follows whatever theme those hold
     * when it opens.
     */
    private void applyTheme() {
        styleEditText(addressAutocomplete);
        styleEditText(apartmentEditText);
        styleEditText(infoEditText);
        styleEditText(phoneEditText);

        hintTextView.setTextColor(Colors.mainTextsColor);

        //save
        saveButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        saveButton.setTextColor(Colors.buttonsTextColor);

        //title
        titleTextView.setTextColor(Colors.titlesColor);
    }

    private void styleEditText(EditText editText) {
        // Tinting the background with SRC_ATOP recolours the field's underline. The hint uses the
        // same border colour.
        editText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        editText.setHintTextColor(Colors.bordersColor);
        editText.setTextColor(Colors.mainTextsColor);
    }
}
