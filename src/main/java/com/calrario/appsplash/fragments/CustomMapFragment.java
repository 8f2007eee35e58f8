/*
 * Shows one Google map with a pin for each place of every Places feature in the application.
 * newInstance stores the CustomMap as a serializable argument, onCreate reads it, and onCreateView
 * takes the title and screen name from it. onActivityCreated adds a SupportMapFragment and waits
 * for the map. When the map is ready the pins are added, the camera is fitted to them once the map
 * has loaded, the my-location layer is shown if permission is granted, and a tap on a marker finds
 * its place and replaces the content frame with a PlaceFragment on the back stack.
 */
package com.calrario.appsplash.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garraro.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.features.CustomMap;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Places;

import java.util.ArrayList;
import java.util.List;

/**
 * One map with a pin for every place of the application's Places features. Tapping a pin opens
 * that place.
 */
public class CustomMapFragment extends GarraroContactFragment {

    private static final String ARG_CUSTOM_MAP = "customMap";

    private CustomMap customMap;

    public static CustomMapFragment newInstance(CustomMap customMap) {
        CustomMapFragment fragment = new CustomMapFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CUSTOM_MAP, customMap);
        fragment.setArguments(args);
        return fragment;
    }

    public CustomMapFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            customMap = (CustomMap) getArguments().getSerializable(ARG_CUSTOM_MAP);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // customMap is read from the argument in onCreate, so this fragment must be built through
        // newInstance.
        screenName = customMap.getTitle();
        getActivity().setTitle(customMap.getTitle());
        return inflater.inflate(R.layout.fragment_events_map_view, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The map lives in this fragment's own child manager, so it leaves together with it.
        SupportMapFragment supportMap = SupportMapFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.map_frame, supportMap).commit();
        supportMap.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap map) {
                // The map can become ready after the fragment has left its activity, and both
                // getResources and the permission check below need that activity.
                if (getActivity() == null) {
                    return;
                }
                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.map_pin_red);
                // These two lists run in parallel: index i holds a place and the Places feature it
                // came from, so the index of a tapped place gives both to PlaceFragment.
                final List<Place> places = new ArrayList<>();
                final List<Places> placesFeatures = new ArrayList<>();
                // Collects the position of every pin so the camera can frame them all.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Feature feature : Main.application.getFeatures()) {
                    if (feature instanceof Places) {
                        for (Place place : ((Places) feature).getPlaces()) {
                            LatLng latLng = new LatLng(place.getLatitude(), place.getLongitude());
                            map.addMarker(new MarkerOptions().position(latLng).title(place.getTitle())
                                    .snippet(place.getAddress()).icon(icon));
                            builder.include(latLng);
                            places.add(place);
                            placesFeatures.add((Places) feature);
                        }
                    }
                }

                // With no pins the camera stays where the map put it.
                CameraUpdate cu = null;
                // A single place gets a fixed zoom of 14 because bounds around one point have no
                // size; two or more places use the bounds, with spacing_large as padding rounded
                // to whole pixels.
                if (places.size() == 1) {
                    cu = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(
                            new LatLng(places.get(0).getLatitude(), places.get(0).getLongitude()), 14));
                } else if (places.size() > 1) {
                    float padding = getResources().getDimension(R.dimen.spacing_large);
                    cu = CameraUpdateFactory.newLatLngBounds(builder.build(), Math.round(padding));
                }
                if (cu != null) {
                    final CameraUpdate update = cu;
                    // The camera moves once the map has been laid out and loaded.
                    map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            // A bounds update needs the map view's size, which is known only after
                            // layout, so the move waits for this callback.
                            map.moveCamera(update);
                        }
                    });
                }
                // Without the fine location permission the map shows no my-location dot; enabling
                // it without the permission throws a SecurityException.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    map.setMyLocationEnabled(true);
                }

                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // Markers carry no reference to their place, so it is found by title and
                        // position, as PlaceFragment does.
                        for (int i = 0; i < places.size(); i++) {
                            Place place = places.get(i);
                            // A marker matches a place by title and by a position within 0.001
                            // degrees (about 111 m of latitude); the first match wins, so of two
                            // places with the same title that close together, the first one opens.
                            if (place.getTitle().equals(marker.getTitle()) &&
                                    Math.abs(place.getLatitude() - marker.getPosition().latitude) <= 0.001 &&
                                    Math.abs(place.getLongitude() - marker.getPosition().longitude) <= 0.001) {
                                AnalyticsManager.getInstance().addAnalyticsActions(customMap, place, "CustomMap_MarkerClicked");
                                PlaceFragment placeFragment = PlaceFragment.newInstance(placesFeatures.get(i), place);
                                // The contact menu setting passes on, so the place screen matches
                                // this one.
                                placeFragment.setHasContactMenu(hasContactMenu);
                                getFragmentManager().beginTransaction()
                                        .replace(R.id.content_frame, placeFragment)
                                        .addToBackStack(null)
                                        .commit();
                                break;
                            }
                        }
                        // Returning false keeps the default behaviour as well: the map centres on
                        // the marker and opens its info window.
                        return false;
                    }
                });
            }
        });
    }
}
