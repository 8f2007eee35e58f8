/*
 * Shows a single event on a map with one pin at the event's coordinates. newInstance stores the
 * event in the fragment arguments, and onCreate reads it back. onCreateView inflates the layout
 * into a view held in a static field shared by every instance, and onDestroyView clears it.
 * onActivityCreated then places a fresh map fragment into that layout. When the map is ready it
 * adds the pin, centres the camera on it at zoom 14, enables the user's location if permission was
 * granted, and sends the user to location settings when no location provider is on.
 */
package com.calrario.appsplash.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calrario.appsplash.model.descriptions.Event;

public class EventMapViewFragment extends GarraroContactFragment {
  /**
   * Bundle key under which newInstance stores the event and onCreate reads it back.
   */
  private static final String ARG_EVENT = "event";
  /**
   * The event to show, restored from the arguments in onCreate and read by the map callback for
   * the pin's position and title.
   */
  private Event event;
  /**
   * Static, so it is shared by every instance of this fragment and may still be attached to a
   * parent from an earlier view; onCreateView and onDestroyView manage that.
   */
  private static View view;

  /**
   * Passes the event through the argument bundle, so the event type must be Serializable and the
   * fragment gets it back in onCreate.
   */
  public static EventMapViewFragment newInstance(Event event) {
    EventMapViewFragment fragment = new EventMapViewFragment();
    Bundle args = new Bundle();
    args.putSerializable(ARG_EVENT, event);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments the event field stays null.
    if (getArguments() != null) {
      event = (Event) getArguments().getSerializable(ARG_EVENT);
    }
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // The view is static and cleared in onDestroyView. While set, it is detached from its old
    // parent first, because a view that still has a parent cannot be added to a new one.
    if (view != null) {
      ViewGroup parent = (ViewGroup) view.getParent();
      if (parent != null)
        parent.removeView(view);
    }
    try {
      view = inflater.inflate(R.layout.fragment_events_map_view, container, false);
    } catch (InflateException e) {
      /* keep the previously inflated view */
    }
    // The screen name field inherited from GarraroContactFragment is set again on each view
    // creation.
    screenName = "Events map view";
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the shared static view lets the next onCreateView inflate a fresh one instead of
    // returning this one.
    view = null;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // A new map fragment is created on each call and replaces any earlier one in the map_frame
    // container of the inflated layout.
    SupportMapFragment supportMap = SupportMapFragment.newInstance();
    getChildFragmentManager()
        .beginTransaction()
        .replace(R.id.map_frame, supportMap)
        .commit();
    supportMap.getMapAsync(new OnMapReadyCallback() {
      @Override
      public void onMapReady(GoogleMap map) {
        // The map can become ready after the fragment has left its activity; returning early
        // avoids using a null activity below.
        if (getActivity() == null) {
          return;
        }
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.map_pin_red);
        LatLng latLng = new LatLng(event.getLocationLatitude(), event.getLocationLongitude());
        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        options.title(event.getPromo());
        options.icon(icon);
        // Zoom 14 is a fixed street-level view centred on the single pin.
        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(options.getPosition(), 14));
        map.addMarker(options);
        map.moveCamera(cu);
        // The location layer is turned on only when fine location permission is already granted;
        // this code does not request it.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
          map.setMyLocationEnabled(true);
        }
        // When neither the GPS nor the network provider is enabled, shows a toast and opens the
        // system location settings screen.
        map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
          @Override
          public boolean onMyLocationButtonClick() {
            final LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!gps_enabled && !network_enabled) {
              Intent viewIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
              Toast.makeText(getActivity(), getString(R.string.enable_location), Toast.LENGTH_LONG).show();
              startActivity(viewIntent);
            }
            // Returning false lets the map still do its default action of moving the camera to the
            // user's location.
            return false;
          }
        });

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
          @Override
          public boolean onMarkerClick(Marker marker) {
            // Returning false keeps the default marker behaviour of showing its title and centring
            // on it.
            return false;
          }
        });
      }
    });
  }
}
