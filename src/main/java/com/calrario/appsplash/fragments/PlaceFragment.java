/*
 * Shows one place on a map among the other places in its collection, with share, call, drive and
 * details buttons. newInstance stores the place and its collection as serialized arguments, and
 * onCreate reads them back. onCreateView reuses a single root view, then onActivityCreated
 * attaches a map fragment, adds the markers and wires the buttons, which it finds in the activity.
 * Tapping another place's marker opens a new instance of this fragment for that place and passes
 * the same API client on. When a client was set, onStart and onStop begin and end an app-indexing
 * view action.
 */
package com.calrario.appsplash.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garraro.R;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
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
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.features.Places;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields below outlive view recreation because onActivityCreated marks the fragment as
 * retained.
 */
public class PlaceFragment extends GarraroContactFragment implements GoogleMap.OnMapLoadedCallback {

    private static final String ARG_PLACE = "place";
    private static final String ARG_PLACES = "places";

    /**
     * Sent with the location-settings screen and checked in onActivityResult so that navigation
     * starts when that screen returns.
     */
    private static final int ENABLE_LOCATION_REQ_CODE = 1;

    /**
     * The place that is centred and highlighted; every member of places gets a marker, and this
     * one gets the red pin.
     */
    private Place place;
    private Places places;

    /**
     * Kept between onCreateView calls so that an earlier root can be detached and returned again.
     */
    private View view;

    private TextView shareIconTextView;
    /**
     * Stays null until Picasso delivers the image, so a share can pass a null bitmap.
     */
    private Bitmap shareBitmap;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, and a local one
     * could be collected before the load finishes.
     */
    private Target shareTarget;
    private TextView callIconTextView;
    private TextView driveIconTextView;
    private TextView moreIconTextView;

    /**
     * Null unless setApiClient was called before onStart, and app indexing is skipped while it is
     * null.
     */
    private GoogleApiClient apiClient;

    /**
     * Built in onStart and handed to the matching end call in onStop.
     */
    private Action viewAction;

    /**
     * Both objects go into the Bundle as Serializable values, so each must be serializable for the
     * arguments to be saved and restored.
     */
    public static PlaceFragment newInstance(Places places, Place place) {
        PlaceFragment fragment = new PlaceFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PLACE, place);
        args.putSerializable(ARG_PLACES, places);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, place and places stay null.
        if (getArguments() != null) {
            place = (Place) getArguments().getSerializable(ARG_PLACE);
            places = (Places) getArguments().getSerializable(ARG_PLACES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view that still has a parent cannot be attached again, so the retained root is
        // detached first; this matters when inflation below fails and the earlier root is
        // returned.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.place, container, false);
        } catch (InflateException e) {
        /* map is already there, just return view as it is */
        }
        if (place != null) {
            getActivity().setTitle(place.getTitle());
        }
        // With a collection titled "Shops" and a place titled "Main St", this gives "Shops: Main
        // St map".
        screenName = places.getTitle() + ": " + place.getTitle() + " map";
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment is kept across configuration changes, so place, places and view survive the
        // recreation of the activity.
        this.setRetainInstance(true);

        // A new map fragment is created on each call and replaces whatever already sits in
        // map_frame.
        SupportMapFragment supportMap = SupportMapFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.map_frame, supportMap).commit();
        supportMap.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap map) {

                List<MarkerOptions> markerOptionsList = new ArrayList<>();
                // Each place gets a marker with its title; only the current place (matched by
                // Place.equals) gets the red pin and an address snippet, and the others are grey.
                // Each option is also collected so the camera can fit them all.
                for (Place pl : places.getPlaces()) {
                    LatLng latLng = new LatLng(pl.getLatitude(), pl.getLongitude());
                    MarkerOptions options = new MarkerOptions();
                    options.position(latLng);
                    options.title(pl.getTitle());
                    BitmapDescriptor icon;
                    if (pl.equals(place)) {
                        icon = BitmapDescriptorFactory.fromResource(R.drawable.map_pin_red);
                        options.title(pl.getTitle());
                        options.snippet(pl.getAddress());
                    } else {
                        icon = BitmapDescriptorFactory.fromResource(R.drawable.map_pin_grey);
                    }
                    options.icon(icon);
                    map.addMarker(options);
                    markerOptionsList.add(options);
                }

                // The my-location layer is turned on only if the permission is already granted,
                // and no request is made here.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    map.setMyLocationEnabled(true);
                }

                map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                    @Override
                    public boolean onMyLocationButtonClick() {
                        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                        if (!gps_enabled && !network_enabled) {
                            // notify user
                            Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            Toast.makeText(getActivity(), getString(R.string.enable_location), Toast.LENGTH_LONG).show();
                            startActivity(viewIntent);
                        }
                        return false;
                    }
                });

                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(final Marker marker) {

                        // The event records the current place, not the marker that was tapped.
                        AnalyticsManager.getInstance().addAnalyticsActions(places, place, "Places_MarkerClicked");
                        Place newPlace = null;
                        // A marker holds no link to its Place, so the place is found by an equal
                        // title and by coordinates within 0.001 degrees; for example, a marker at
                        // latitude 40.0005 matches a place at 40.0.
                        for (Place pl : places.getPlaces()) {
                            if (pl.getTitle().equals(marker.getTitle()) &&
                                    Math.abs(pl.getLatitude() - marker.getPosition().latitude) <= 0.001 &&
                                    Math.abs(pl.getLongitude() - marker.getPosition().longitude) <= 0.001) {
                                newPlace = pl;
                                break;
                            }
                        }
                        // Tapping the current place's marker, or one that matches no place, stays
                        // on this screen; any other match pushes a new fragment onto the back
                        // stack, so Back returns here.
                        if (newPlace != null && !newPlace.equals(place)) {
                            PlaceFragment placeFragment = newInstance(places, newPlace);
                            placeFragment.setApiClient(apiClient);
                            FragmentManager fm = getFragmentManager();
                            fm.beginTransaction().replace(R.id.content_frame, placeFragment).addToBackStack(null).commit();
                        }
                        // Returning false keeps the map's default marker behaviour, which shows
                        // the info window and centres the marker.
                        return false;
                    }
                });

                // Used only when there is exactly one marker.
                LatLng latLng = new LatLng(place.getLatitude(), place.getLongitude());
                final CameraUpdate cu;
                // A single marker covers no area to fit, so the camera centres on the place at
                // zoom 14; otherwise it fits the bounds of all markers, inset by the spacing_large
                // padding.
                if (markerOptionsList.size() == 1) {
                    cu = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(latLng, 14));
                } else {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (MarkerOptions options : markerOptionsList) {
                        builder.include(options.getPosition());
                    }
                    final LatLngBounds bounds = builder.build();
                    // getDimension returns pixels as a float, and the bounds update needs a
                    // whole-pixel padding.
                    float padding = getResources().getDimension(R.dimen.spacing_large);
                    cu = CameraUpdateFactory.newLatLngBounds(bounds, Math.round(padding));
                }

                // A bounds update needs the map to have a size, so the camera move waits until the
                // map has loaded.
                map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        map.moveCamera(cu);
                    }
                });
            }
        });

        // This must run before applyTheme, which styles shareIconTextView, the view this call
        // looks up.
        createShareContent();

        // The buttons are looked up in the activity, not in this fragment's view, so they must be
        // in the activity's current layout.
        callIconTextView = (TextView) getActivity().findViewById(R.id.callIconTextView);
        callIconTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, a number of 5551234 gives "tel:5551234"; ACTION_DIAL only opens the
                // dialer with the number filled in and places no call.
                String callUri = "tel:" + place.getPhoneNumber();
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(callUri));
                startActivity(callIntent);
            }
        });

        driveIconTextView = (TextView) getActivity().findViewById(R.id.driveIconTextView);
        driveIconTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                // With both providers off, the settings screen opens for a result, and
                // onActivityResult starts navigation when it returns; otherwise navigation starts
                // at once.
                if (!gps_enabled && !network_enabled) {
                    // notify user
                    Intent enableLocationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    Toast.makeText(getActivity(), getString(R.string.enable_location), Toast.LENGTH_LONG).show();
                    startActivityForResult(enableLocationIntent, ENABLE_LOCATION_REQ_CODE);
                } else {
                    startNavigationActivity();
                }
            }
        });

        moreIconTextView = (TextView) getActivity().findViewById(R.id.moreIconTextView);
        moreIconTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The details screen is pushed with slide animations, and the last two animations
                // play when Back pops it.
                PlaceDetailsFragment fragment = PlaceDetailsFragment.newInstance(places, place);
                getFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).
                        replace(R.id.content_frame, fragment).
                        addToBackStack(null).commit();
            }
        });

        // getView() is non-null by this point because onCreateView has already returned the root
        // view.
        applyTheme();
    }

    /**
     * Starts an async Picasso load only when the place has an image name. On success shareBitmap
     * is set, and on failure it stays null.
     */
    private void loadShareBitmap() {
        if (!TextUtils.isEmpty(place.getImage())) {
            String url = Utils.getImageUrl(place.getImage());
            shareTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    shareBitmap = bitmap;
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            Picasso.with(getActivity()).load(url).into(shareTarget);
        }
    }

    /**
     * Starts the image load early so that the bitmap is likely ready by the time the user taps
     * share, then wires the share button.
     */
    private void createShareContent() {
        loadShareBitmap();

        shareIconTextView = (TextView) getActivity().findViewById(R.id.shareIconTextView);
        shareIconTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds three variants: the full text adds the share text, the SMS text leaves it
                // out, and the Twitter text also drops the address.
                String fullText = place.getTitle() + "\n" + place.getPhoneNumber() + "\n" + place.getAddress() +
                        "\n\n" + Utils.addProtocol(place.getURL()) + "\n\n" + place.getShareText();

                String smsText = place.getTitle() + "\n" + place.getPhoneNumber() + "\n" + place.getAddress() +
                        "\n\n" + Utils.addProtocol(place.getURL());

                String twitterText = place.getTitle() + "\n" + place.getPhoneNumber() + "\n" + Utils.addProtocol(place.getURL());

                AnalyticsManager.getInstance().addAnalyticsActions(places, place, "Place_Shared");
                // shareBitmap may still be null here if the image is still loading, failed, or was
                // never requested.
                Utils.startShareIntent(getActivity(), place, shareBitmap, fullText, twitterText, smsText);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so navigation starts whether or not location was
        // enabled.
        if (requestCode == ENABLE_LOCATION_REQ_CODE) {
            startNavigationActivity();
        }
    }

    private void startNavigationActivity() {
        // The coordinates become the destination; latitude 48.85 and longitude 2.35 give
        // "...?daddr=48.85,2.35", which opens in whichever app handles that URL.
        String navigationUrl = "http://maps.google.com/maps?daddr=" + place.getLatitude() + "," + place.getLongitude();
        Intent navigationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(navigationUrl));
        startActivity(navigationIntent);
    }

    /**
     * Colours the fragment background and the button bar, and gives the four icon views the
     * FontAwesome typeface and header icon colour.
     */
    private void applyTheme() {
        Typeface icons = Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME);
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        getActivity().findViewById(R.id.buttonsLayout).setBackgroundColor(Colors.headerColor);
        shareIconTextView.setTextColor(Colors.headerIconsColor);
        callIconTextView.setTextColor(Colors.headerIconsColor);
        driveIconTextView.setTextColor(Colors.headerIconsColor);
        moreIconTextView.setTextColor(Colors.headerIconsColor);

        shareIconTextView.setTypeface(icons);
        callIconTextView.setTypeface(icons);
        driveIconTextView.setTypeface(icons);
        moreIconTextView.setTypeface(icons);
    }

    @Override
    public void onMapLoaded() {
    }

    /**
     * Must be called before onStart for indexing to run; PlaceFragment passes its own client to
     * each fragment it opens from a marker.
     */
    public void setApiClient(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (apiClient != null) {
            String featureTitle = Uri.encode(places.getTitle());
            String itemTitle = Uri.encode(place.getTitle());
            Uri appUri = Uri.parse("android-app://" + getActivity().getPackageName() + "/" + getString(R.string.indexing_scheme) + "/" +
                    getString(R.string.indexing_host_name) + "/" + featureTitle + "/" + itemTitle);
            viewAction = Action.newAction(Action.TYPE_VIEW, Uri.decode(itemTitle), null, appUri);
            AppIndex.AppIndexApi.start(apiClient, viewAction);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (apiClient != null) {
            // viewAction was built in onStart whenever apiClient was non-null then.
            AppIndex.AppIndexApi.end(apiClient, viewAction);
        }
    }
}
