/*
 * Shows a list of events on one map, with one pin per distinct location, and offers a menu item
 * that goes back to the previous screen. The events travel through the fragment arguments from
 * newInstance to onCreate. The view is held in a static field shared by every instance and cleared
 * in onDestroyView, and onActivityCreated places a map fragment into it. When the map is ready,
 * events at the same exact coordinates are merged into one pin and the camera is framed around all
 * pins once the map has loaded. Location handling and the pin click behaviour match the
 * single-event map.
 */
package com.calrario.appsplash.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calrario.appsplash.model.descriptions.Event;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.utility.Colors;

import java.util.ArrayList;
import java.util.List;

public class EventsMapViewFragment extends GarraroContactFragment {

  private static final String ARG_EVENTS = "events";
  /**
   * Every element is cast to Event when the map is ready, so only Event objects may be passed in;
   * any other element type makes that cast throw.
   */
  private ArrayList<TaggedDescription> events;
  /**
   * Static, so every instance shares it; it may still be attached to a parent left over from an
   * earlier view.
   */
  private static View view;

  public static EventsMapViewFragment newInstance(ArrayList<TaggedDescription> events) {
    EventsMapViewFragment fragment = new EventsMapViewFragment();
    Bundle args = new Bundle();
    args.putSerializable(ARG_EVENTS, events);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // The serialized list is cast back without a type check; the element type is trusted to
      // match what newInstance stored.
      events = (ArrayList<TaggedDescription>) getArguments().getSerializable(ARG_EVENTS);
    }
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // The static view is cleared in onDestroyView; while set, it must be detached from its old
    // parent before it is returned again.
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
    screenName = "Events map view";
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    view = null;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    SupportMapFragment supportMap = SupportMapFragment.newInstance();
    getChildFragmentManager()
        .beginTransaction()
        .replace(R.id.map_frame, supportMap)
        .commit();
    supportMap.getMapAsync(new OnMapReadyCallback() {
      @Override
      public void onMapReady(final GoogleMap map) {
        if (getActivity() == null) {
          return;
        }
        List<MarkerOptions> markerOptionsList = new ArrayList<>();
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.map_pin_red);
        // Pins are de-duplicated by exact coordinate equality: for three events at A, A and B this
        // yields two markers, and the pin at A is titled with the first event's promo, hiding the
        // second. Each event is checked against every pin so far, so the work grows with the
        // square of the number of events.
        for (TaggedDescription description : events) {
          Event event = (Event) description;
          LatLng latLng = new LatLng(event.getLocationLatitude(), event.getLocationLongitude());
          boolean exists = false;
          for (MarkerOptions options : markerOptionsList) {
            if (options.getPosition().equals(latLng)) {
              exists = true;
              break;
            }
          }
          if (!exists) {
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.title(event.getPromo());
            options.icon(icon);
            markerOptionsList.add(options);
          }
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (MarkerOptions options : markerOptionsList) {
          map.addMarker(options);
          builder.include(options.getPosition());
        }
        // bounds can only be built from at least one point
        LatLngBounds bounds = markerOptionsList.isEmpty() ? null : builder.build();
        // The spacing resource is rounded to whole pixels and kept between the pins and the map
        // edge.
        float padding = getResources().getDimension(R.dimen.spacing_large);
        CameraUpdate cu = null;
        // Two or more pins are framed by their bounds; a single pin gets a fixed zoom of 14, since
        // its bounds have no size; with no events the camera is not moved at all.
        if (markerOptionsList.size() > 1) {
          cu = CameraUpdateFactory.newLatLngBounds(bounds, Math.round(padding));
        } else if (!markerOptionsList.isEmpty()) {
          cu = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(markerOptionsList.get(0).getPosition(), 14));
        }
        if (cu != null) {
          final CameraUpdate update = cu;
          // The camera moves once the map has been laid out and loaded.
          map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
              map.moveCamera(update);
            }
          });
        }
        // The user's location is shown only if fine location permission is already granted;
        // nothing here requests it.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
          map.setMyLocationEnabled(true);
        }
        // With both GPS and network providers off, shows a toast and opens location settings;
        // returning false still lets the map move to the user's location.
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

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Adds an item with ID 0 and order 0, always shown in the action bar, with its icon tinted to
    // the header icon colour.
    MenuItem menuItem = menu.add(Menu.NONE, 0, 0, "List");
    menuItem.setIcon(R.drawable.actionbar_list);
    menuItem.getIcon().setColorFilter(Colors.headerIconsColor, PorterDuff.Mode.SRC_ATOP);
    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem menuItem) {
        // Pops the top back-stack entry, returning to whichever screen pushed this map; the
        // listener returns true to mark the click as handled.
        getFragmentManager().popBackStack();
        return true;
      }
    });
  }
}
