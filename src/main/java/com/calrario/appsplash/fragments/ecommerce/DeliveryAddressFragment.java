/*
 * Shows a form for creating or editing one delivery address and saves it through the API.
 * newInstance puts the address, or null for a new one, into the arguments. onCreate reads it back,
 * onCreateView wires the save button and, if enabled, street suggestions, and onActivityCreated
 * fills the form. With suggestions on, the street counts only if it came from a picked suggestion:
 * validAddress and address track that pick, and any later edit clears them. On a successful save
 * the result goes into Main.user's address list and the fragment pops itself off the back stack.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.ecommerce.DeliveryAddress;
import com.calrario.appsplash.model.net.CreateUpdateDeliveryAddressRequest;
import com.calrario.appsplash.model.net.CreateUpdateDeliveryAddressResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import retrofit.client.Response;

public class DeliveryAddressFragment extends GarraroContactFragment {

    /**
     * Bundle key under which newInstance stores the address and onCreate reads it.
     */
    private static final String ARG_ADDRESS = "ARG_ADDRESS";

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

    /**
     * Null until populateForm runs when no address was passed; populateForm then creates an empty
     * one, so the save handler can call setters on it.
     */
    private DeliveryAddress deliveryAddress;
    private PlaceAutocompleteAdapter streetAdapter;
    /**
     * True only while the street text is a picked suggestion or the address loaded for editing;
     * validateForm rejects the street when suggestions are on and this is false.
     */
    private boolean validAddress = false;
    /**
     * The street text that validAddress vouches for; afterTextChanged compares the field against
     * it to spot manual edits.
     */
    private String address = "";

    /**
     * Passing null opens an empty form for a new address; the address is stored as a Serializable
     * argument, so it comes back after the fragment is recreated.
     */
    public static DeliveryAddressFragment newInstance(DeliveryAddress deliveryAddress) {
        DeliveryAddressFragment fragment = new DeliveryAddressFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ADDRESS, deliveryAddress);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            deliveryAddress = (DeliveryAddress) getArguments().getSerializable(ARG_ADDRESS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivery_address, container, false);
        ButterKnife.bind(this, view);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless validation passes; validateForm sets the field errors and
                // focus itself.
                if (validateForm()) {
                    // With suggestions on, address matches the field text here, because validation
                    // required validAddress and any edit clears both.
                    if (Main.application.getECommerce().isShowAddressSuggestions()) {
                        deliveryAddress.setStreet(address);
                    } else {
                        deliveryAddress.setStreet(addressAutocomplete.getText().toString());
                    }
                    deliveryAddress.setApartment(apartmentEditText.getText().toString());
                    deliveryAddress.setInfo(infoEditText.getText().toString());
                    deliveryAddress.setPhone(phoneEditText.getText().toString());

                    CreateUpdateDeliveryAddressRequest request = new CreateUpdateDeliveryAddressRequest(Main.application.getSessionID(),
                            null,
                            deliveryAddress);
                    String jsonRequest = Utils.getJsonRequest(request);

                    Utils.getApiService().createUpdateDeliveryAddress(new TypedJsonString(jsonRequest),
                            new GarraRoCallback<CreateUpdateDeliveryAddressResponse>(getContext()) {
                                @Override
                                public void success(CreateUpdateDeliveryAddressResponse baseResponse, Response response) {
                                    super.success(baseResponse, response);
                                    // Only status 0 updates the list and closes the form; any
                                    // other status leaves the form open for another try.
                                    if (baseResponse.getStatus() == 0) {
                                        // Removes an entry equal to the returned address before
                                        // appending it, so where DeliveryAddress equality matches
                                        // the stored entry, an edit replaces it instead of adding
                                        // a second copy.
                                        Main.user.getDeliveryAddresses().remove(baseResponse.getDeliveryAddress());
                                        Main.user.getDeliveryAddresses().add(baseResponse.getDeliveryAddress());

                                        Toast.makeText(DeliveryAddressFragment.this.getContext(), "Address saved.", Toast.LENGTH_SHORT).show();
                                        Utils.hideSoftInput(DeliveryAddressFragment.this.getContext(), addressAutocomplete);
                                        getFragmentManager().popBackStack();
                                    }
                                }
                            });
                }
            }
        });

        // Assumes the host activity is Main; any other host makes this cast fail.
        GoogleApiClient googleApiClient = ((Main) this.getActivity()).getApiClient();

        // Suggestions, the item click handler and the edit watcher are only set up when the
        // e-commerce settings enable them; otherwise the field takes free text.
        if (Main.application.getECommerce().isShowAddressSuggestions()) {
            AutocompleteFilter streetFilter = new AutocompleteFilter.Builder().setTypeFilter(2).build();
            streetAdapter = new PlaceAutocompleteAdapter(getContext(), googleApiClient, streetFilter);
            addressAutocomplete.setAdapter(streetAdapter);
            addressAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    String primaryText = streetAdapter.getItem(i).getFullText(null).toString();
                    // Keep only the first two comma-separated parts of the suggestion
                    String[] split = primaryText.split(",");
                    // For a suggestion "A,B,C" this yields "A, B". With no comma, split[1] throws,
                    // the exception is ignored, and the full text is kept.
                    try {
                        primaryText = split[0] + ", " + split[1];
                    } catch (IndexOutOfBoundsException ignore) {
                    }

                    addressAutocomplete.setText(primaryText);
                    // setText on the line above has already run the text watcher with the old
                    // address, which cleared validAddress; these two assignments come after it so
                    // the pick stays valid.
                    validAddress = true;
                    address = primaryText;
                }
            });
            addressAutocomplete.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (Main.application.getECommerce().isShowAddressSuggestions()) {
                        // Any text that differs from the picked or loaded street, even a single
                        // typed character, drops the pick, and the user has to choose a suggestion
                        // again.
                        if (!address.equals(addressAutocomplete.getText().toString())) {
                            address = "";
                            validAddress = false;
                        }
                    }
                }
            });
        }

        applyTheme();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the text watcher is already attached when the form is
        // filled.
        populateForm();
    }

    private void populateForm() {
        if (deliveryAddress != null) {
            // This setText fires the text watcher, which resets address and validAddress because
            // the text differs from the previous value; the two lines that set them again must
            // stay after this call.
            addressAutocomplete.setText(deliveryAddress.getStreet());
            // Reads the value back from the field instead of using getStreet, so the watcher's
            // later comparison is against exactly what the field holds; a null street shows as
            // empty text.
            address = addressAutocomplete.getText().toString();
            apartmentEditText.setText(deliveryAddress.getApartment());
            infoEditText.setText(deliveryAddress.getInfo());
            phoneEditText.setText(deliveryAddress.getPhone());
            validAddress = true;
        } else {
            deliveryAddress = new DeliveryAddress();
            // A new address starts with the user's cell phone, both in the model and in the form,
            // when a user is present.
            if (Main.user != null) {
                deliveryAddress.setPhone(Main.user.getCellPhone());
                phoneEditText.setText(Main.user.getCellPhone());
            }
        }
    }

    /**
     * Both checks always run so that each empty field gets its error; when both fail, focus ends
     * on the address field because it is checked last.
     */
    private boolean validateForm() {
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(phoneEditText.getText())) {
            phoneEditText.setError(getString(R.string.fill_form));
            cancel = true;
            focusView = phoneEditText;
        }
        // Clearing the field makes an invalid typed street visibly empty rather than leaving text
        // that looks accepted; with suggestions off, any non-empty text passes.
        if (TextUtils.isEmpty(addressAutocomplete.getText()) || (Main.application.getECommerce().isShowAddressSuggestions() && !validAddress)) {
            addressAutocomplete.setText("");
            addressAutocomplete.setError(getString(R.string.fill_form));
            cancel = true;
            focusView = addressAutocomplete;
        }

        if (cancel) {
            focusView.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Tints the input fields, hint, button and title with the app's theme colors and fonts from
     * Colors and Utils.
     */
    private void applyTheme() {
        styleEditText(addressAutocomplete);
        styleEditText(phoneEditText);
        styleEditText(apartmentEditText);
        styleEditText(infoEditText);

        hintTextView.setTextColor(Colors.mainTextsColor);

        saveButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        saveButton.setTextColor(Colors.buttonsTextColor);
        saveButton.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));

        titleTextView.setTextColor(Colors.titlesColor);
        titleTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
    }

    /**
     * Uses the border color for both the field underline and the hint text.
     */
    private void styleEditText(EditText editText) {
        editText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        editText.setHintTextColor(Colors.bordersColor);
        editText.setTextColor(Colors.mainTextsColor);
    }
}
