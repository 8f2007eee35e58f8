/*
 * Runs a step-by-step setup of the shared CartManager.cart by swapping dialog fragments into
 * R.id.content_frame. The user first picks an order type, then either a delivery address (picked
 * or newly added) or a pickup place. Each dialog gets this object as its handler and reports back
 * to it. Every step is added to the back stack under "config", so setting the final address or
 * place pops the whole chain at once. The fragment passed to a constructor must already be
 * attached to an activity, because its activity supplies the fragment manager.
 */
package com.calrario.appsplash.utility.ecommerce;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.fragments.ecommerce.dialog.DeliveryAddressDialogFragment;
import com.calrario.appsplash.fragments.ecommerce.dialog.DeliveryAddressPickerDialogFragment;
import com.calrario.appsplash.fragments.ecommerce.dialog.OrderTypeDialogFragment;
import com.calrario.appsplash.fragments.ecommerce.dialog.PlacesDialogFragment;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.ecommerce.DeliveryAddress;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.model.features.ECommerce;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.GetUserDeliveryAddressesResponse;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CartConfigurator implements CartConfiguratorHandler {
    /**
     * Keys accepted by showFragment; any other string shows nothing.
     */
    public static final String ADD_ADDRESS_FRAGMENT = "ADD_ADDRESS_FRAGMENT";
    public static final String LOCATION_FRAGMENT = "LOCATION_FRAGMENT";
    public static final String ORDER_TYPE_FRAGMENT = "ORDER_TYPE_FRAGMENT";
    public static final String CHOOSE_DELIVERY_ADDRESS = "CHOOSE_DELIVERY_ADDRESS";

    private FragmentManager supportFragmentManager;
    /**
     * Null when the one-argument constructor is used, so every notification checks it first.
     */
    private CartConfiguratorHandler handler;

    public CartConfigurator(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        supportFragmentManager = activity.getSupportFragmentManager();
    }

    public CartConfigurator(Fragment fragment, CartConfiguratorHandler handler) {
        FragmentActivity activity = fragment.getActivity();
        supportFragmentManager = activity.getSupportFragmentManager();
        this.handler = handler;
    }

    public void configureCart() {
        // Setup is skipped for users whose level is 3 and for carts already fully configured. A
        // null user with an unconfigured cart still goes through.
        if ((Main.user == null || Main.user.getLevel() != 3) && !CartManager.cart.isFullyConfigured()) {
            ECommerce eCommerce = Main.application.getECommerce();
            // At least one order mode flag must be non-zero. For example, with only delivery
            // enabled the order-type dialog still opens.
            if ((eCommerce.getHasPickup() != 0 || eCommerce.getHasDelivery() != 0 || eCommerce.getHasDineOut() != 0 || eCommerce.getHasDirectOrder() != 0)) {
                showFragment(ORDER_TYPE_FRAGMENT);
            }
        }
    }

    public void showFragment(String fragment) {
        switch (fragment) {
            case ORDER_TYPE_FRAGMENT:
                OrderTypeDialogFragment dialogFrag = new OrderTypeDialogFragment();
                dialogFrag.setHandler(this);
                // replace swaps the current content for the dialog, and the back-stack entry lets
                // Back return to the previous step.
                supportFragmentManager.beginTransaction()
                        .replace(R.id.content_frame, dialogFrag)
                        .addToBackStack("config")
                        .commit();
                break;

            case LOCATION_FRAGMENT:
                PlacesDialogFragment locationFragment = PlacesDialogFragment.newInstance(true);
                locationFragment.setHandler(this);
                supportFragmentManager.beginTransaction()
                        .replace(R.id.content_frame, locationFragment)
                        .addToBackStack("config")
                        .commit();
                break;

            case ADD_ADDRESS_FRAGMENT:
                DeliveryAddressDialogFragment addressFragment = new DeliveryAddressDialogFragment();
                addressFragment.setHandler(this);
                supportFragmentManager.beginTransaction()
                        .replace(R.id.content_frame, addressFragment)
                        .addToBackStack("config")
                        .commit();
                break;

            case CHOOSE_DELIVERY_ADDRESS:
                DeliveryAddressPickerDialogFragment addressPickerFragment = new DeliveryAddressPickerDialogFragment();
                addressPickerFragment.setHandler(this);
                supportFragmentManager.beginTransaction()
                        .replace(R.id.content_frame, addressPickerFragment)
                        .addToBackStack("config")
                        .commit();
                break;
        }
    }

    @Override
    public void onOrderTypeSelected(Order.OrderType orderType) {
        // The type is stored before routing. A delivery order for a logged-in user opens the
        // picker, or first fetches addresses when the saved list is empty. A guest goes to the add
        // form, and every other type goes to the place picker.
        CartManager.cart.setOrderType(orderType);
        if (orderType.equals(Order.OrderType.DELIVERY)) {
            if (Main.user != null) {
                if (Main.user.getDeliveryAddresses().isEmpty()) {
                    loadUserDeliveryAddresses();
                } else {
                    showFragment(CHOOSE_DELIVERY_ADDRESS);
                }
            } else {
                showFragment(ADD_ADDRESS_FRAGMENT);
            }
        } else {
            showFragment(LOCATION_FRAGMENT);
        }
        // The outer handler is notified right away, even while an address fetch is still pending.
        if (handler != null) {
            handler.onOrderTypeSelected(orderType);
        }
    }

    /**
     * Replaces the user's list with the server's addresses. If the list stays empty, the add-address
     * form opens. On failure the picker still opens, with whatever the list holds.
     */
    private void loadUserDeliveryAddresses() {
        BaseRequest request = new BaseRequest(Main.application.getSessionID(), null);
        String json = Utils.getJsonRequest(request);
        // The response arrives later, and Main.user is read again at that time.
        Utils.getApiService().getUserDeliveryAddresses(new TypedJsonString(json), new Callback<GetUserDeliveryAddressesResponse>() {
            @Override
            public void success(GetUserDeliveryAddressesResponse addressesResponse, Response response) {
                // Clearing first makes the server list replace the local one rather than append to
                // it.
                Main.user.getDeliveryAddresses().clear();
                Main.user.getDeliveryAddresses().addAll(addressesResponse.getDeliveryAddresses());
                if (Main.user.getDeliveryAddresses().isEmpty()) {
                    showFragment(ADD_ADDRESS_FRAGMENT);
                } else {
                    showFragment(CHOOSE_DELIVERY_ADDRESS);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                showFragment(CHOOSE_DELIVERY_ADDRESS);
            }
        });
    }

    @Override
    public void onDeliveryAddressSet(DeliveryAddress deliveryAddress, long deliveryPlaceID) {
        CartManager.cart.setDeliveryAddress(deliveryAddress);
        // Sets the type to DELIVERY again, since this step can be reached from the add or pick
        // dialogs.
        CartManager.cart.setOrderType(Order.OrderType.DELIVERY);
        if (handler != null) {
            handler.onDeliveryAddressSet(deliveryAddress, deliveryPlaceID);
        }
        // Pops back to the first "config" entry inclusive, which removes every setup dialog in one
        // step.
        supportFragmentManager.popBackStack("config", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onLocationSet(Place place) {
        CartManager.cart.setPickupPlace(place);
        // Stores both the place and its id on the cart.
        CartManager.cart.setPickupPlaceID(place.getId());
        if (handler != null) {
            handler.onLocationSet(place);
        }
        supportFragmentManager.popBackStack("config", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
