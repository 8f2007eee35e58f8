/*
 * Lists the signed-in user's delivery addresses and lets the user add a new one. The list shown is
 * the same list object as Main.user's delivery addresses, which DeliveryAddressFragment also
 * updates after a save. The addresses are fetched from the API only when that shared list is
 * empty, and the result is written into the list in place so the adapter sees it. The add button
 * opens DeliveryAddressFragment on the back stack, so popping it returns here.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.DeliveryAddressAdapter;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.GetUserDeliveryAddressesResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import retrofit.client.Response;

public class DeliveryAddressesListFragment extends GarraroContactFragment {

    @BindView(R.id.addButton)
    FloatingActionButton addButton;
    @BindView(R.id.addressesListView)
    ListView addressesListView;

    private GoogleApiClient googleApiClient;

    private DeliveryAddressAdapter addressAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addresses_list, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * All setup happens here instead of onCreateView, and it runs again each time the view is
     * recreated after returning from the add screen.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null tells DeliveryAddressFragment to start a new address instead of editing
                // one.
                DeliveryAddressFragment fragment = DeliveryAddressFragment.newInstance(null);
                FragmentManager fm = getFragmentManager();
                // The four animations cover entering, leaving and the reverse pair used when the
                // back stack is popped; addToBackStack is what lets DeliveryAddressFragment return
                // here.
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, fragment).addToBackStack(null)
                        .commit();
            }
        });

        // The request starts before the adapter exists, but its callback arrives later, after
        // addressAdapter has been set on the lines below.
        loadAddresses();

        // The adapter wraps the user's list itself, not a copy, so filling that list in place and
        // calling notifyDataSetChanged refreshes the view.
        addressAdapter = new DeliveryAddressAdapter(getActivity(), R.layout.item_delivery_address, Main.user.getDeliveryAddresses());
        addressesListView.setAdapter(addressAdapter);

        applyTheme();
    }

    private void loadAddresses() {
        // A non-empty list counts as already loaded and is reused as is; a user with no addresses
        // triggers a new request each time this screen opens.
        if (Main.user.getDeliveryAddresses().isEmpty()) {
            BaseRequest request = new BaseRequest(Main.application.getSessionID(), null);
            String jsonRequest = Utils.getJsonRequest(request);

            Utils.getApiService().getUserDeliveryAddresses(new TypedJsonString(jsonRequest),
                    new GarraRoCallback<GetUserDeliveryAddressesResponse>(getContext()) {
                        @Override
                        public void success(GetUserDeliveryAddressesResponse baseResponse, Response response) {
                            super.success(baseResponse, response);
                            // Results replace the contents of the shared user list.
                            Main.user.getDeliveryAddresses().clear();
                            Main.user.getDeliveryAddresses().addAll(baseResponse.getDeliveryAddresses());
                            addressAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    /**
     * Colors the floating button's background and its icon with the theme's button colors.
     */
    private void applyTheme() {
        addButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        addButton.getDrawable().setColorFilter(Colors.buttonsTextColor, PorterDuff.Mode.SRC_ATOP);
    }

    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        this.googleApiClient = googleApiClient;
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }
}
