/*
 * Shows a list of places in a dialog and reports the one the user taps. The list is built in
 * onActivityCreated from every Places feature of the application. It can be narrowed to places
 * usable in e-commerce that offer the cart's current order type. A tap passes the place to an
 * optional handler, posts a PlaceSelectedEvent on the default EventBus and closes the dialog. The
 * filter flag comes from the arguments set by newInstance, and the title text id must be set
 * before the view is created.
 */
package com.calrario.appsplash.fragments.ecommerce.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.PlacesListAdapter;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.events.PlaceSelectedEvent;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Places;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ecommerce.CartConfiguratorHandler;
import com.calrario.appsplash.utility.ecommerce.CartManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlacesDialogFragment extends DialogFragment {
    private static final String ARG_FILTER_PLACES = "ARG_FILTER_PLACES";
    /**
     * False unless the arguments say otherwise. It is read once in onCreate, so it must be in the
     * arguments before the fragment is created.
     */
    private boolean filterPlaces;

    @BindView(R.id.placesList)
    ListView placesList;

    @BindView(R.id.titleTextView)
    TextView titleTextView;

    /**
     * Defaults to the pickup-location title. setTitleTextId takes effect only when called before
     * onCreateView, the single place this is read.
     */
    int titleTextId = R.string.choose_pickup_location;

    private CartConfiguratorHandler handler;

    public static PlacesDialogFragment newInstance(Boolean useOnlyECommercePlaces) {
        PlacesDialogFragment fragment = new PlacesDialogFragment();
        Bundle args = new Bundle();
        // Keeping the flag in the arguments bundle rather than only in a field preserves it across
        // fragment recreation.
        args.putBoolean(ARG_FILTER_PLACES, useOnlyECommercePlaces);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            filterPlaces = getArguments().getBoolean(ARG_FILTER_PLACES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_places, container, false);
        ButterKnife.bind(this, view);
        titleTextView.setText(getString(titleTextId));
        return view;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    public void setHandler(CartConfiguratorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list is final so the click listener indexes into the same list the adapter shows,
        // and position maps one-to-one onto it.
        final List<TaggedDescription> places = getPlaces();

        PlacesListAdapter adapter = new PlacesListAdapter(getContext(), R.layout.place_row, places);
        placesList.setAdapter(adapter);
        placesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The handler is optional here, and the event is posted whether or not one is set.
                if (handler != null) {
                    // The cast relies on every entry in the list being a Place.
                    handler.onLocationSet((Place) places.get(position));
                }

                EventBus.getDefault().post(new PlaceSelectedEvent((Place) places.get(position)));
                dismiss();
            }
        });

        applyTheme();
    }

    @NonNull
    private List<TaggedDescription> getPlaces() {
        List<TaggedDescription> places = new ArrayList<>();

        // Places from several Places features are joined in feature order; with no such feature
        // the result is empty.
        for (Feature feature : Main.application.getFeatures()) {
            if (feature instanceof Places) {
                if (filterPlaces) {
                    for (Place place : ((Places) feature).getPlaces()) {
                        if (place.isUseInECommerce()) {
                            // A place counts only when its flag for the cart's order type equals
                            // 2. For example, with a DELIVERY cart a place with delivery flag 2 is
                            // kept and one with delivery flag 1 or 0 is dropped, whatever its
                            // pickup flag. Order types other than PICKUP and DELIVERY add no
                            // places, and this branch expects the cart's order type to be set.
                            switch (CartManager.cart.getOrderType()) {
                                case PICKUP:
                                    if (place.getHasPickup() == 2) {
                                        places.add(place);
                                    }

                                    break;

                                case DELIVERY:
                                    if (place.getHasDelivery() == 2) {
                                        places.add(place);
                                    }

                                    break;
                            }
                        }
                    }
                } else {
                    places.addAll(((Places) feature).getPlaces());
                }
            }
        }

        return places;
    }

    private void applyTheme() {
        // getView is non-null here because applyTheme runs from onActivityCreated, after
        // onCreateView has returned the view.
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        placesList.setDivider(new ColorDrawable(Colors.bordersColor));
        // Divider height is in pixels, giving a one-pixel line in the border color.
        placesList.setDividerHeight(1);
        titleTextView.setTextColor(Colors.titlesColor);
    }

    public void setTitleTextId(int titleTextId) {
        this.titleTextId = titleTextId;
    }
}
