/*
 * Lets the user choose one of their saved delivery addresses, or open a full-screen form to add
 * one. The list shows Main.user's address list; when that list is empty, it is fetched from the
 * server and refilled in place. Tapping an address sets it as the cart's delivery address and asks
 * the server which place delivers there. On success the cart's place, prices and validity are set,
 * the handler is told and the picker closes. Main.user must be non-null throughout.
 */
package com.calrario.appsplash.fragments.ecommerce.dialog;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.DeliveryAddressAdapter;
import com.calrario.appsplash.fragments.ecommerce.DeliveryAddressFragment;
import com.calrario.appsplash.model.ecommerce.DeliveryAddress;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.GetPlaceForDeliveryRequest;
import com.calrario.appsplash.model.net.GetPlaceForDeliveryResponse;
import com.calrario.appsplash.model.net.GetUserDeliveryAddressesResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartConfiguratorHandler;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import retrofit.client.Response;

public class DeliveryAddressPickerDialogFragment extends DialogFragment {
    @BindView(R.id.addressesListView)
    ListView addressesListView;

    @BindView(R.id.addButton)
    FloatingActionButton addButton;

    private DeliveryAddressAdapter addressAdapter;

    private CartConfiguratorHandler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_addresses_list, container, false);

        ButterKnife.bind(this , v);
        return v;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only the window title is removed. Unlike the address form, this dialog keeps the default
        // cancel behaviour, so back or an outside touch can close it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    /**
     * Must be called before an address is picked, because the success path of getPlaceForDelivery
     * calls the handler without a null check.
     */
    public void setHandler(CartConfiguratorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the add-address screen in the activity's content_frame and puts it on the
                // back stack. The picker is then dismissed, so back returns to the previous
                // screen, not to the picker.
                Fragment addDeliveryAddressFragment = DeliveryAddressFragment.newInstance(null);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The four animations are enter, exit, pop enter and pop exit, so going back
                // slides the other way.
                fragmentTransaction.setCustomAnimations(
                        R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right
                ).replace(R.id.content_frame, addDeliveryAddressFragment).addToBackStack(null).commit();
                DeliveryAddressPickerDialogFragment.this.dismiss();
            }
        });

        // Fetches addresses only if the user's list is empty, and only sends the request here. The
        // list is refilled when the response arrives.
        loadAddresses();
        // The adapter is given Main.user's own list object. That is why loadAddresses clears and
        // refills that list rather than replacing it.
        addressAdapter = new DeliveryAddressAdapter(getActivity(), R.layout.item_delivery_address, Main.user.getDeliveryAddresses());
        addressesListView.setAdapter(addressAdapter);
        addressesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getPlaceForDelivery((DeliveryAddress) addressAdapter.getItem(position));
            }
        });
        applyTheme();
    }

    private void getPlaceForDelivery(final DeliveryAddress deliveryAddress) {
        // The cart gets the address before the request, because the success path marks it valid or
        // invalid through the cart.
        CartManager.cart.setDeliveryAddress(deliveryAddress);

        GetPlaceForDeliveryRequest req = new GetPlaceForDeliveryRequest(Main.application.getSessionID(),
                null, Main.application.getAppId(), deliveryAddress.getId());
        String jsonReq = Utils.getJsonRequest(req);

        Utils.getApiService().getPlaceForDelivery(new TypedJsonString(jsonReq),
                new GarraRoCallback<GetPlaceForDeliveryResponse>(getContext()) {

                    @Override
                    public void success(GetPlaceForDeliveryResponse baseResponse, Response response) {
                        super.success(baseResponse, response);
                        // A place id of zero or less, with suggestions enabled, marks the address
                        // invalid and leaves the picker open so another can be chosen.
                        if (baseResponse.getPlaceID() <= 0 && Main.application.getECommerce().isShowAddressSuggestions()) {
                            // Only the toast is guarded against a detached fragment. The cart
                            // update still runs.
                            if (DeliveryAddressPickerDialogFragment.this.getContext() != null) {
                                Toast.makeText(DeliveryAddressPickerDialogFragment.this.getContext(), R.string.invalid_delivery_address, Toast.LENGTH_SHORT).show();
                            }
                            CartManager.cart.getDeliveryAddress().setIsValid(false);
                        }
                        else {
                            // The place id is stored only when suggestions are enabled, otherwise
                            // -1. The handler still receives the server's id.
                            CartManager.cart.setDeliveryPlaceID(Main.application.getECommerce().isShowAddressSuggestions() ?
                                    baseResponse.getPlaceID() : -1);
                            CartManager.cart.setBaseDeliveryPrice(baseResponse.getPrice());
                            CartManager.cart.setFreeDeliveryThreshold(baseResponse.getFreeDeliveryThreshold());
                            CartManager.cart.getDeliveryAddress().setIsValid(true);
                            handler.onDeliveryAddressSet(deliveryAddress,
                                    baseResponse.getPlaceID());
                            DeliveryAddressPickerDialogFragment.this.dismiss();
                        }
                    }
                });
    }

    private void loadAddresses() {
        if (Main.user.getDeliveryAddresses().isEmpty()) {
            BaseRequest req = new BaseRequest(Main.application.getSessionID(),
                    null);

            String jsonReq = Utils.getJsonRequest(req);

            Utils.getApiService().getUserDeliveryAddresses(new TypedJsonString(jsonReq),
                    new GarraRoCallback<GetUserDeliveryAddressesResponse>(getContext()) {

                        @Override
                        public void success(GetUserDeliveryAddressesResponse baseResponse, Response response) {
                            super.success(baseResponse, response);
                            // Clearing first keeps any entries added since the request was sent
                            // from being listed twice alongside the server's copy.
                            Main.user.getDeliveryAddresses().clear();
                            Main.user.getDeliveryAddresses().addAll(baseResponse.getDeliveryAddresses());
                            addressAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    /**
     * Tints the button's background and its icon separately, so the icon stays readable on the
     * themed colour.
     */
    private void applyTheme() {
        //add button
        addButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        addButton.getDrawable().setColorFilter(Colors.buttonsTextColor, PorterDuff.Mode.SRC_ATOP);
    }
}
