/*
 * Hosts one content frame and a navigation drawer, and turns the Application model's feature list
 * into fragments. onCreate restores the shared static Application, adds Settings and
 * Authentication entries when registration is set up, and builds the drawer. It then opens the
 * login screen, a feature named by the launch intent's extras, or the first feature.
 * openFragmentForFeature is the one dispatcher used by startup, drawer taps and login completion;
 * it gates features on the static user and records analytics for most features it opens. The
 * Google API client connects in onStart and disconnects in onStop, and each connection registers
 * geofences for the Places features.
 */
package com.calrario.appsplash.activities;

import android.Manifest;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garraro.R;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.calrario.appsplash.adapters.NavigationDrawerAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.authentication.AuthenticationListener;
import com.calrario.appsplash.fragments.AboutFragment;
import com.calrario.appsplash.fragments.AgreementFragment;
import com.calrario.appsplash.fragments.AppDemoFragment;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.fragments.CartFragment;
import com.calrario.appsplash.fragments.CheckInFragment;
import com.calrario.appsplash.fragments.CustomFormFragment;
import com.calrario.appsplash.fragments.CustomMapFragment;
import com.calrario.appsplash.fragments.EventFragment;
import com.calrario.appsplash.fragments.EventsFragment;
import com.calrario.appsplash.fragments.FeedbackFragment;
import com.calrario.appsplash.fragments.GalleryFragment;
import com.calrario.appsplash.fragments.GroupingFragment;
import com.calrario.appsplash.fragments.HomeFragment;
import com.calrario.appsplash.fragments.HomepageFragment;
import com.calrario.appsplash.fragments.LeadsFragment;
import com.calrario.appsplash.fragments.LoyaltyFragment;
import com.calrario.appsplash.fragments.MediaListFragment;
import com.calrario.appsplash.fragments.MultipageFragment;
import com.calrario.appsplash.fragments.NewsfeedFragment;
import com.calrario.appsplash.fragments.NotificationsHistoryFragment;
import com.calrario.appsplash.fragments.PagedProductsFragment;
import com.calrario.appsplash.fragments.PartnerFragment;
import com.calrario.appsplash.fragments.PartnersFragment;
import com.calrario.appsplash.fragments.PlaceFragment;
import com.calrario.appsplash.fragments.PlacesFragment;
import com.calrario.appsplash.fragments.ProductFragment;
import com.calrario.appsplash.fragments.ProductsFragment;
import com.calrario.appsplash.fragments.ReferFriendFragment;
import com.calrario.appsplash.fragments.ServiceFragment;
import com.calrario.appsplash.fragments.ServicesFragment;
import com.calrario.appsplash.fragments.SettingsFragment;
import com.calrario.appsplash.fragments.SocialFragment;
import com.calrario.appsplash.fragments.StaffFragment;
import com.calrario.appsplash.fragments.StaffMemberFragment;
import com.calrario.appsplash.fragments.UserInteractivityFragment;
import com.calrario.appsplash.fragments.WebUriFragment;
import com.calrario.appsplash.fragments.authentication.LogInFragment;
import com.calrario.appsplash.fragments.communityaccess.CommunityAccessHomeFragment;
import com.calrario.appsplash.fragments.ecommerce.OrderHistoryFragment;
import com.calrario.appsplash.fragments.poll.PollFiltersFragment;
import com.calrario.appsplash.fragments.treasure.TreasureHuntPresentationFragment;
import com.calrario.appsplash.fragments.vouchers.PagedVouchersFragment;
import com.calrario.appsplash.model.User;
import com.calrario.appsplash.model.descriptions.Application;
import com.calrario.appsplash.model.descriptions.BaseDescription;
import com.calrario.appsplash.model.descriptions.Event;
import com.calrario.appsplash.model.descriptions.Partner;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.descriptions.Service;
import com.calrario.appsplash.model.descriptions.StaffMember;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.events.YoutubeBackEvent;
import com.calrario.appsplash.model.features.About;
import com.calrario.appsplash.model.features.Agreement;
import com.calrario.appsplash.model.features.AppDemo;
import com.calrario.appsplash.model.features.Authentication;
import com.calrario.appsplash.model.features.CheckIn;
import com.calrario.appsplash.model.features.CommunityAccess;
import com.calrario.appsplash.model.features.CustomForm;
import com.calrario.appsplash.model.features.CustomMap;
import com.calrario.appsplash.model.features.ECommerce;
import com.calrario.appsplash.model.features.Events;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Feedback;
import com.calrario.appsplash.model.features.Gallery;
import com.calrario.appsplash.model.features.Grouping;
import com.calrario.appsplash.model.features.Home;
import com.calrario.appsplash.model.features.Homepage;
import com.calrario.appsplash.model.features.LeadCollector;
import com.calrario.appsplash.model.features.LogCollector;
import com.calrario.appsplash.model.features.LoyaltyCard;
import com.calrario.appsplash.model.features.Multipage;
import com.calrario.appsplash.model.features.Newsfeed;
import com.calrario.appsplash.model.features.Partners;
import com.calrario.appsplash.model.features.Polls;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.model.features.ReferFriend;
import com.calrario.appsplash.model.features.Services;
import com.calrario.appsplash.model.features.Settings;
import com.calrario.appsplash.model.features.Social;
import com.calrario.appsplash.model.features.Staff;
import com.calrario.appsplash.model.features.TaggedFeature;
import com.calrario.appsplash.model.features.TreasureHunt;
import com.calrario.appsplash.model.features.UserInteractivity;
import com.calrario.appsplash.model.features.Videos;
import com.calrario.appsplash.model.features.Vouchers;
import com.calrario.appsplash.model.features.WebUri;
import com.calrario.appsplash.model.net.AddAnalyticsActionsRequest;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.receivers.GeofencingReceiver;
import com.calrario.appsplash.services.RegistrationIntentService;
import com.calrario.appsplash.services.SensoroBeaconService;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ImageCircleTransformation;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements AuthenticationListener so the login fragment can report loginSuccess or
 * loginCancelled back here. After a successful login, any feature that triggered the login is
 * opened.
 */
public class Main extends AppCompatActivity implements AuthenticationListener {
    private static final String TAG = Main.class.getName();

    /**
     * Request code passed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final int REQUEST_ENABLE_BLUETOOTH = 432;
    /**
     * Bundle key under which onSaveInstanceState stores the serialized Application and onCreate
     * reads it back.
     */
    private static final String APPLICATION = "applicationObject";

    /**
     * Intent extra naming the feature to open on launch. onCreate accepts an "OrderHistory"
     * prefix, "Notifications", a numeric app item ID or a feature title.
     */
    public static final String REQUESTED_FEATURE = "REQUESTED_FEATURE";
    /**
     * Intent extra naming an item inside the requested feature; openFragmentForFeatureItem matches
     * it by numeric ID or by exact title.
     */
    public static final String REQUESTED_ITEM = "REQUESTED_ITEM";
    public static final String PUSH_TITLE = "PUSH_TITLE";

    /**
     * Static so fragments and helpers can read the model through getApplicationModel. onCreate
     * dereferences it without a null check, so it must be set before this activity starts or be
     * restored from the saved state bundle.
     */
    public static Application application;
    /**
     * Static signed-in user, where null means signed out. This state drives drawer filtering, the
     * drawer header and the login gating in openFragmentForFeature.
     */
    public static User user;

    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Public so fragments can reach the action bar; setUpActionBar assigns it and applyTheme
     * colors it.
     */
    public ActionBar actionBar;
    /**
     * Last title passed to setTitle or set by setUpActionBar.
     */
    private CharSequence actionBarTitle;
    /**
     * The same list instance is handed to the drawer adapter. filterDrawerItems therefore clears
     * and refills it in place, and refreshDrawerItems only needs notifyDataSetChanged.
     */
    private List<Feature> drawerItems;
    private DrawerLayout drawerLayout;
    private ListView mDrawerList;
    private NavigationDrawerAdapter navDrawerAdapter;
    private GoogleApiClient googleApiClient;
    private View drawerHeaderLayout;
    private SharedPreferences sharedPreferences;
    /**
     * Feature whose opening waits for a login. logIn sets it and loginSuccess consumes it once.
     */
    private Feature featureToOpen;
    /**
     * Either the Authentication feature found in the model or the one built by
     * createAuthenticationFeature. Its title switches between the login and logout strings.
     */
    private Authentication authentication;
    /**
     * Last known network-provider location. It is null until permission is granted, and
     * sendAnalytics then falls back to zero coordinates.
     */
    private Location location;
    /**
     * Cached so the geofence broadcast intent is built once and the same PendingIntent is reused
     * on every registration.
     */
    private PendingIntent geofencePendingIntent;
    private static final int REQUEST_LOCATION_PERMISSION = 96;
    /**
     * Set by the first back press at the root and cleared by a delayed runnable two seconds later;
     * a second press inside that window exits.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Kept from setUpFacebookSdk so logOut can end a Facebook session.
     */
    private LoginManager loginManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy library can apply custom fonts to views
        // inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = SharedPrefs.getSharedPreferences(this);
        if (savedInstanceState != null) {
            // The static model may be lost along with the process, so it is restored from the copy
            // written in onSaveInstanceState before anything below dereferences it.
            application = (Application) savedInstanceState.get(APPLICATION);
        }

        CartManager.initialize(this);
        // The Facebook SDK is initialized before the layout is inflated, and the LoginManager kept
        // here is used later by logOut.
        setUpFacebookSdk();

        setContentView(R.layout.activity_main);

        findViewById(R.id.content_frame).setBackgroundColor(Colors.contentBackgroundsColor);

        // The client is only built here. It connects in onStart and disconnects in onStop, and its
        // connection callback registers the geofences.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(AppIndex.API)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        // Geofences can only be added through a connected client.
                        initPlacesGeofencing();
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                })
                .build();

        // find the authentication feature
        for (Feature feature : application.getFeatures()) {
            // The loop does not break, so if several Authentication features exist the last one is
            // kept.
            if (feature instanceof Authentication) {
                authentication = (Authentication) feature;
            }
        }

        // Registration is configured but the model has no Authentication feature. Settings and
        // then Authentication are appended to the end of the shared feature list, so both appear
        // last in the drawer built below.
        if (authentication == null && application.getRegistration() != null) {
            createSettingsFeature();
            createAuthenticationFeature();
        }

        // A banner ad is added only when the model enables ads, using the model's ad unit ID.
        if (application.isShowAds()) {
            LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(application.getAdUnitId());
            adLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        // Order matters here: setUpActionBar assigns actionBar and setUpDrawer inflates
        // drawerHeaderLayout, and applyTheme uses both.
        setUpActionBar();
        setUpDrawer();
        applyTheme();

        // Without fine location permission a request is made, and the location is read later in
        // onRequestPermissionsResult. With permission, the last known location is read at once.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION_PERMISSION);
        } else {
            initializeLocation();
        }

        setUpGcm();

        // Initial navigation runs only on a fresh start; after recreation the fragment manager
        // restores the fragments that were shown.
        if (savedInstanceState == null) {
            // An empty feature list leaves nothing to show, so the activity ends after the toast.
            if (application.getFeatures().isEmpty()) {
                Toast.makeText(getApplicationContext(), "Please publish this app before the demo.", Toast.LENGTH_LONG).show();
                finish();
            } else {

                // The first feature is the default destination, and its fragments are also the
                // ones that get the contact menu.
                Feature feature = application.getFeatures().get(0);

                // On the first run of an app with registration, the login screen is shown and the
                // first feature is stored to open after a successful login. loginCancelled clears
                // the first-run flag and restarts.
                if (sharedPreferences.getBoolean("FIRST_RUN", true) && application.getRegistration() != null) {
                    logIn(feature, true);
                } else {

                    // Either extra may be absent, in which case getStringExtra returns null. A
                    // null or empty feature extra falls through to opening the first feature.
                    String requestedFeature = getIntent().getStringExtra(REQUESTED_FEATURE);
                    String requestedItem = getIntent().getStringExtra(REQUESTED_ITEM);
                    if (!TextUtils.isEmpty(requestedFeature)) {
                        // Order history links may carry an argument after a colon.
                        // "OrderHistory:42" splits into "OrderHistory" and "42", and "42" is
                        // passed to newInstance; a plain "OrderHistory" opens an unfiltered
                        // instance.
                        if (requestedFeature.startsWith("OrderHistory")) {

                            String[] split = requestedFeature.split(":");
                            OrderHistoryFragment orderHistoryFragment;
                            if (split.length > 1) {
                                orderHistoryFragment = OrderHistoryFragment.newInstance(split[1]);
                            } else {
                                orderHistoryFragment = new OrderHistoryFragment();
                            }

                            orderHistoryFragment.setHasContactMenu(true);
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.content_frame, orderHistoryFragment)
                                    .addToBackStack(null)
                                    .commitAllowingStateLoss();

                        } else if ("Notifications".equals(requestedFeature)) {
                            // The notifications history is pushed onto the back stack with the
                            // contact menu on, as the order history is.
                            NotificationsHistoryFragment fragment = new NotificationsHistoryFragment();
                            fragment.setHasContactMenu(true);
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.content_frame, fragment)
                                    .addToBackStack(null)
                                    .commitAllowingStateLoss();
                        } else {

                            // The extra is first tried as a numeric app item ID. If parsing fails
                            // the ID stays -1, and only the title comparison can match.
                            long requestedFeatureID = -1;
                            try {
                                requestedFeatureID = Long.parseLong(requestedFeature);
                            } catch (NumberFormatException ignored) {
                            }
                            // Titles are compared case-insensitively: "Menu" and "MENU" both lower
                            // to "menu" and match a feature titled "Menu".
                            requestedFeature = requestedFeature.toLowerCase();

                            // The first feature that matches by ID or title is opened, through the
                            // item lookup when REQUESTED_ITEM is present. If none matches, nothing
                            // is opened here.
                            for (Feature feature1 : application.getFeatures()) {
                                if (Long.valueOf(requestedFeatureID).equals(feature1.getAppItemID()) || requestedFeature.equals(feature1.getTitle().toLowerCase())) {
                                    feature = feature1;

                                    if (requestedItem != null) {
                                        openFragmentForFeatureItem(feature, requestedItem);
                                    } else {
                                        openFragmentForFeature(feature);
                                    }
                                    break;
                                }
                            }
                        }

                    } else {
                        openFragmentForFeature(feature);
                    }
                }
            }
        }

        // When beacons are configured, the beacon list is passed as an extra and
        // SensoroBeaconService is started with it.
        if (!application.getBeacons().isEmpty()) {
            Intent sensoroServiceIntent = new Intent(this, SensoroBeaconService.class);
            sensoroServiceIntent.putExtra("beacons", application.getBeacons());
            startService(sensoroServiceIntent);
        }
    }

    /**
     * Builds one enter-only geofence per place in every Places feature: a 500 metre circle around
     * the place's coordinates that never expires. A request ID is the feature title, a pipe, then
     * the place title, so a "Stores" feature with place "Central" yields "Stores|Central". Called
     * from onConnected, and again after permission is granted if the client is already connected.
     */
    private void initPlacesGeofencing() {
        List<Geofence> geofences = new ArrayList<>();
        List<String> geofenceIDs = new ArrayList<>();
        for (Feature f : application.getFeatures()) {
            if (f instanceof com.calrario.appsplash.model.features.Places) {
                for (com.calrario.appsplash.model.descriptions.Place place : ((com.calrario.appsplash.model.features.Places) f).getPlaces()) {
                    Geofence geofence = new Geofence.Builder()
                            .setRequestId(f.getTitle() + "|" + place.getTitle())
                            .setCircularRegion(place.getLatitude(), place.getLongitude(), 500)
                            .setExpirationDuration(Geofence.NEVER_EXPIRE)
                            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                            .build();
                    geofenceIDs.add(geofence.getRequestId());
                    geofences.add(geofence);
                }
            }
        }
        // Registration needs at least one geofence and the fine location permission. The
        // geofencing calls take the client, which is connected when this runs from onConnected.
        if (!geofenceIDs.isEmpty() && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Geofences with the same IDs are removed before adding, so the registration on each
            // reconnect replaces them rather than stacking duplicates.
            LocationServices.GeofencingApi.removeGeofences(googleApiClient, geofenceIDs);
            LocationServices.GeofencingApi.addGeofences(
                    googleApiClient,
                    getGeofencingRequest(geofences),
                    getGeofencePendingIntent()
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the location request is handled, and an empty results array is ignored.
        if (requestCode == REQUEST_LOCATION_PERMISSION && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission granted
                initializeLocation();
                // If the client connected before permission was granted, onConnected skipped
                // registration, so geofences are added here. If it is not yet connected,
                // onConnected will add them.
                if (googleApiClient.isConnected()) {
                    initPlacesGeofencing();
                }
            }
        }
    }

    /**
     * Wraps all fences in one request so they are added together under the same pending intent.
     */
    private GeofencingRequest getGeofencingRequest(List<Geofence> geofences) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // INITIAL_TRIGGER_ENTER makes a device that is already inside a fence fire an enter event
        // as soon as the fence is added.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(geofences);
        return builder.build();
    }

    /**
     * Returns a broadcast PendingIntent aimed at GeofencingReceiver, created on first use and
     * cached in geofencePendingIntent. FLAG_UPDATE_CURRENT keeps one matching PendingIntent and
     * refreshes its extras.
     */
    private PendingIntent getGeofencePendingIntent() {
        if (geofencePendingIntent != null) {
            return geofencePendingIntent;
        }
        Intent intent = new Intent(this, GeofencingReceiver.class);
        geofencePendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return geofencePendingIntent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // In demo mode one always-visible action item is added. Tapping it clears the demo flag
        // and starts the splash screen in a new task that replaces the current one.
        boolean isDemo = sharedPreferences.getBoolean("IS_DEMO", false);
        if (isDemo) {
            MenuItem backMenuItem = menu.add(Menu.NONE, 0, 0, "Call Us");
            backMenuItem.setIcon(R.mipmap.ic_launcher);
            backMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            final Main main = this;

            backMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    sharedPreferences.edit().putBoolean("IS_DEMO", false).apply();
                    Intent intent = new Intent(main, SplashScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    return true;
                }
            });

        }
        // Returning true shows the menu even when no item was added.
        return true;
    }


    /**
     * Starts token registration only when Play services are usable and no token is stored yet
     * under "savedInstanceID" in the default preferences.
     */
    private void setUpGcm() {
        String currentToken = PreferenceManager.getDefaultSharedPreferences(this).getString("savedInstanceID", "");

        if (checkPlayServices() &&
                "".equals(currentToken)) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

    }

    /**
     * Returns true only when Play services report SUCCESS. A user-resolvable error shows the
     * platform's resolution dialog; any other error ends the activity. Both failure paths return
     * false, so setUpGcm skips registration.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    private void setUpFacebookSdk() {
        // The application context is passed so the SDK does not hold on to this activity.
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        loginManager = LoginManager.getInstance();
    }

    /**
     * Opens the detail fragment for one item inside a Places, Events, Products, Services or Staff
     * feature, matching by numeric ID or by exact, case-sensitive title. "17" matches the item
     * with ID 17, while "Lunch Menu" leaves the ID at -1 and can match only by title. Each
     * matching item commits its own transaction. One analytics action is recorded per feature
     * whether or not anything matched, and other feature types open nothing.
     */
    private void openFragmentForFeatureItem(Feature feature, String requestedItem) {
        long requestedItemID = -1;
        try {
            requestedItemID = Long.parseLong(requestedItem);
        } catch (NumberFormatException ignored) {
        }
        FragmentManager fm = getSupportFragmentManager();
        if (feature instanceof com.calrario.appsplash.model.features.Places) {
            com.calrario.appsplash.model.features.Places places = (com.calrario.appsplash.model.features.Places) feature;
            for (Place place : ((com.calrario.appsplash.model.features.Places) feature).getPlaces()) {
                if (requestedItemID == place.getId() || place.getTitle().equals(requestedItem)) {
                    PlaceFragment placeFragment = PlaceFragment.newInstance(places, place);
                    placeFragment.setApiClient(googleApiClient);
                    fm.beginTransaction()
                            .replace(R.id.content_frame, placeFragment)
                            .addToBackStack(null)
                            .commit();
                }
            }
            addAnalyticsAction(feature);
        } else if (feature instanceof Events) {
            Events events = (Events) feature;

            for (Event event : events.getEvents()) {
                if (requestedItemID == event.getId() || event.getTitle().equals(requestedItem)) {
                    EventFragment eventFragment = EventFragment.newInstance(events, event);
                    eventFragment.setApiClient(googleApiClient);
                    fm.beginTransaction()
                            .replace(R.id.content_frame, eventFragment)
                            .addToBackStack(null)
                            .commit();
                }
            }
            addAnalyticsAction(feature);
        } else if (feature instanceof Products) {
            Products products = (Products) feature;

            for (TaggedDescription product : products.getProducts()) {
                if (requestedItemID == ((Product) product).getId() || product.getTitle().equals(requestedItem)) {
                    ProductFragment productFragment = ProductFragment.newInstance(products, (Product) product);
                    productFragment.setApiClient(googleApiClient);
                    // Product detail entries are named with ProductFragment.TAG so onBackPressed
                    // can recognize them at the top of the back stack.
                    fm.beginTransaction()
                            .replace(R.id.content_frame, productFragment)
                            .addToBackStack(ProductFragment.TAG)
                            .commit();
                }
            }
            addAnalyticsAction(feature);
        } else if (feature instanceof Services) {
            Services services = (Services) feature;

            for (TaggedDescription service : services.getServices()) {
                if (requestedItemID == ((Service) service).getId() || service.getTitle().equals(requestedItem)) {
                    ServiceFragment serviceFragment = ServiceFragment.newInstance(services, (Service) service);
                    serviceFragment.setApiClient(googleApiClient);
                    fm.beginTransaction()
                            .replace(R.id.content_frame, serviceFragment)
                            .addToBackStack(null)
                            .commit();
                }
            }
            addAnalyticsAction(feature);
        } else if (feature instanceof Staff) {
            Staff staff = (Staff) feature;

            for (BaseDescription staffMember : staff.getStaffMembers()) {
                if (requestedItemID == staffMember.getId() || staffMember.getTitle().equals(requestedItem)) {
                    StaffMemberFragment staffMemberFragment = StaffMemberFragment.newInstance(staff, (StaffMember) staffMember);
                    staffMemberFragment.setApiClient(googleApiClient);
                    fm.beginTransaction()
                            .replace(R.id.content_frame, staffMemberFragment)
                            .addToBackStack(null)
                            .commit();
                }
            }
            addAnalyticsAction(feature);
        }
    }

    /**
     * Reads only the cached network-provider fix and requests no updates, so the value can be null
     * or stale. It is called only once the location permission is known to be granted.
     */
    private void initializeLocation() {
        location = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    private void setUpActionBar() {
        actionBar = getSupportActionBar();
        actionBarTitle = application.getName();
        // The title is wrapped in an HTML font tag so that Html.fromHtml applies the header text
        // color from Colors.
        actionBar.setTitle(Html.fromHtml("<font color=\"" + Colors.headerTextColor + "\">" + application.getName() + "</font>"));

        // The home-as-up button with the drawer icon opens the drawer; onOptionsItemSelected
        // handles its android.R.id.home clicks.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
    }

    private void setUpDrawer() {
        // Find our drawer view
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        mDrawerList = (ListView) findViewById(R.id.listview_drawer);

        // The header is inflated even when no user is signed in, because applyTheme colors it and
        // loginSuccess attaches it later.
        drawerHeaderLayout = getLayoutInflater().inflate(R.layout.drawer_header, null);

        // The header row is attached only when a user exists at startup. loginSuccess attaches it
        // after a later login, and logOut removes it.
        if (user != null) {
            setUpDrawerHeader(drawerHeaderLayout);
            mDrawerList.addHeaderView(drawerHeaderLayout);
        }

        // Items must be filtered before the adapter is created, since the adapter receives this
        // same list.
        filterDrawerItems();

        // Set the adapter for the list view
        navDrawerAdapter = new NavigationDrawerAdapter(Main.this, R.layout.drawer_list_item, drawerItems);
        mDrawerList.setAdapter(navDrawerAdapter);
        // Set the list's click listener
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

        };

        // The drawer icon is tinted with the header icon color and set again as the up indicator,
        // replacing the untinted one set in setUpActionBar.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_drawer);
        upArrow.setColorFilter(Colors.headerIconsColor, PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);


        drawerLayout.setDrawerListener(mDrawerToggle);

    }


    /**
     * Fills the drawer header from the static user, which must be non-null. Picasso loads the
     * profile image from the users image path, with a placeholder while loading and a circular
     * crop, and the image is hidden when the user has no image name. The name shows first and last
     * name joined by a space.
     */
    private void setUpDrawerHeader(View drawerHeaderLayout) {
        ImageView profileImageView = (ImageView) drawerHeaderLayout.findViewById(R.id.profileImageView);

        if (TextUtils.isEmpty(user.getImageName())) {
            profileImageView.setVisibility(View.GONE);
        } else {
            Picasso.with(this)
                    .load(Utils.getImageUrl("users/" + user.getImageName()))
                    .placeholder(R.drawable.placeholder)
                    .transform(new ImageCircleTransformation(this))
                    .into(profileImageView);
            profileImageView.setVisibility(View.VISIBLE);
        }

        TextView headerNameTextView = (TextView) drawerHeaderLayout.findViewById(R.id.nameTextView);
        TextView headerEmailTextView = (TextView) drawerHeaderLayout.findViewById(R.id.emailTextView);

        headerNameTextView.setText(user.getFirstName() + " " + user.getLastName());
        headerEmailTextView.setText(user.getEmail());
        headerNameTextView.setTextColor(Colors.menuTextColor);
        headerEmailTextView.setTextColor(Colors.menuTextColor);
    }


    // The click listener for ListView in the navigation drawer
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions include header rows, so the header count is subtracted to get the
            // adapter index; with one header, position 3 maps to item 2. A tap on the header gives
            // -1, which is clamped to 0 and acts on the first item.
            int i = position - mDrawerList.getHeaderViewsCount();
            i = i < 0 ? 0 : i;
            Feature feature = (Feature) navDrawerAdapter.getItem(i);

            // The Authentication entry is a toggle: it logs out when a user is signed in, and
            // otherwise shows the login screen with no feature pending.
            if (feature instanceof Authentication) {
                if (user != null) {
                    logOut();
                } else {
                    logIn(null, true);
                }
            } else {
                // The row is checked only when the feature actually opened; a feature blocked by
                // login returns false and leaves the selection as it was. The header count is
                // added back to turn the adapter index into a list position.
                if (openFragmentForFeature(feature)) {
                    mDrawerList.setItemChecked(i + mDrawerList.getHeaderViewsCount(), true);
                }
            }

            drawerLayout.closeDrawer(mDrawerList);

        }
    }

    /**
     * Rebuilds drawerItems in place from the model's features, keeping only top-level ones whose
     * grouping app item ID is 0. An Agreement is kept when its target exists and is not a WebUri,
     * or when its target ID is 1, because && binds tighter than ||. A Places feature is kept only
     * when it has visible places.
     */
    private void filterDrawerItems() {
        if (drawerItems == null) {
            drawerItems = new ArrayList<>();
        } else {
            drawerItems.clear();
        }

        for (Feature feature : application.getFeatures()) {
            if (feature.getGroupingAppItemId() == 0) {
                if (feature instanceof Agreement) {
                    if (((Agreement) feature).getTargetAppItem() != null && !(((Agreement) feature).getTargetAppItem() instanceof WebUri) || ((Agreement) feature).getTargetAppItemID() == 1) {
                        drawerItems.add(feature);
                    }
                } else if (feature instanceof com.calrario.appsplash.model.features.Places) {
                    if (((com.calrario.appsplash.model.features.Places) feature).hasVisiblePlaces()) {
                        drawerItems.add(feature);
                    }
                } else {
                    drawerItems.add(feature);
                }
            }
        }

        // With no signed-in user, entries whose login status is 2 are removed. Removal goes
        // through the Iterator, since removing inside a for-each would throw
        // ConcurrentModificationException.
        if (user == null) {
            Iterator<Feature> iterator = drawerItems.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getLoginStatus() == 2) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Builds a drawer entry for login and logout that uses the registration's icon. Its login
     * status is 0, so it is never hidden or gated, and its title reflects whether a user is
     * already signed in.
     */
    private void createAuthenticationFeature() {
        authentication = new Authentication();
        authentication.setLoginStatus(0);
        authentication.setName("Authentication");
        authentication.setIconFont(application.getRegistration().getIconFont());
        authentication.setIconUnicode(application.getRegistration().getIconUnicode());
        application.getFeatures().add(authentication);

        if (user != null) {
            authentication.setTitle(getString(R.string.logout));
        } else {
            authentication.setTitle(getString(R.string.login));
        }
    }

    /**
     * Appends a Settings entry with a FontAwesome cog icon and login status 0, so it is visible
     * without login.
     */
    private void createSettingsFeature() {
        Settings settings = new Settings();
        settings.setName(getString(R.string.settings));
        settings.setTitle(getString(R.string.settings));
        settings.setIconFont(Utils.IconFont.FONTAWESOME);
        settings.setIconUnicode(getString(R.string.fa_cog));
        settings.setLoginStatus(0);
        application.getFeatures().add(settings);
    }

    /**
     * Appends a drawer entry that openFragmentForFeature handles by sharing the collected log as
     * plain text rather than by showing a fragment.
     */
    private void createLogCollectorFeature() {
        LogCollector logCollector = new LogCollector();
        logCollector.setName("Collect Logs");
        logCollector.setTitle("Collect Logs");
        logCollector.setIconFont(Utils.IconFont.FONTAWESOME);
        logCollector.setIconUnicode("L");
        logCollector.setLoginStatus(0);
        application.getFeatures().add(logCollector);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        switch (item.getItemId()) {

            // The up button toggles the drawer. The soft keyboard is hidden first so it does not
            // stay over the opened drawer.
            case android.R.id.home:
                if (drawerLayout.isDrawerOpen(mDrawerList)) {
                    drawerLayout.closeDrawer(mDrawerList);
                } else {
                    Utils.hideSoftInput(this, getCurrentFocus());
                    drawerLayout.openDrawer(mDrawerList);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }


    /**
     * Static accessor for the shared model, for code that has no reference to this activity.
     */
    public static Application getApplicationModel() {
        return application;
    }

    /**
     * Every title, including titles set by fragments, gets the header text color. The action bar
     * may be absent, hence the null check.
     */
    @Override
    public void setTitle(CharSequence title) {
        actionBarTitle = title;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(Html.fromHtml("<font color=\"" + Colors.headerTextColor + "\">" + actionBarTitle + "</font>"));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys resync an audio seek bar with the music stream volume, but only when the
        // current layout contains one. The event still falls through to the default handling
        // below.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {

            // The seek bar is looked up on each key press because only some screens include it.
            SeekBar volControl = (SeekBar) findViewById(R.id.audio_seek_bar);
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

            if (volControl != null && audioManager != null) {
                int curVolume = audioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                volControl.setProgress(curVolume);
            }
        }

        // Back inside a web page fragment first goes back in the WebView's history. Only when
        // there is no history does the key reach the default handling and so onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);

            if (currentFragment instanceof WebUriFragment) {
                WebView webView = ((WebUriFragment) currentFragment).getWebView();
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Applies the colors from Colors to the content area, drawer list, header and action bar. It
     * must run after setUpActionBar and setUpDrawer, since it uses the views they assign.
     */
    private void applyTheme() {
        drawerLayout.setBackgroundColor(Colors.contentBackgroundsColor);
        mDrawerList.setBackgroundColor(Colors.menuBackgroundColor);

        drawerHeaderLayout.setBackgroundColor(Colors.menuBackgroundColor);

        actionBar.setBackgroundDrawable(new ColorDrawable(Colors.headerColor));
        setDrawerIconColor();
    }

    private void setDrawerIconColor() {
        /**
         * Get a reference to drawers's Up control (<-)
         */

        int upId = getResources().getIdentifier("android:id/up", null, null);
        // getIdentifier returns 0 when no such resource exists, so the tint is skipped. Otherwise
        // the view is tinted only if it is found and is an ImageView.
        if (upId != 0) {
            View view = getWindow().getDecorView().findViewById(upId);
            if (view instanceof ImageView) {
                final ImageView imageView = (ImageView) view;
                imageView.setColorFilter(Colors.headerIconsColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Exposes the shared Google API client to fragments; it is connected only between onStart and
     * onStop.
     */
    public GoogleApiClient getApiClient() {
        return googleApiClient;
    }

    /**
     * Central dispatcher: picks a fragment by the feature's runtime type, replaces the content
     * frame with it and, for most types, records an analytics action. Returns false for a null
     * feature or when login is required and no user is signed in. Otherwise it returns true, even
     * for a type with no branch; then only the menu is invalidated. Drawer clicks use the result
     * to decide whether to check the row.
     */
    public boolean openFragmentForFeature(Feature feature) {
        if (feature == null) {
            return false;
        }

        // A non-zero login status means the feature needs a signed-in user. logIn only queues the
        // login fragment and remembers the feature, so user is still null at the second check and
        // false is returned. loginSuccess later opens the remembered feature.
        if (feature.getLoginStatus() != 0 && user == null) {
            logIn(feature, true);
            Toast.makeText(this, getString(R.string.log_in_required), Toast.LENGTH_LONG).show();
            if (user == null) {
                return false;
            }
        }

        // Only fragments for the first feature in the model get the contact menu, so it appears on
        // the default screen and on no other.
        final boolean hasOptionsMenu = feature.equals(Main.application.getFeatures().get(0));

        // Home replaces the frame without a back stack entry, so it acts as the root screen where
        // back stops.
        if (feature instanceof Home) {
            HomeFragment homeFragment = new HomeFragment();
            homeFragment.setApplication(application);
            homeFragment.setHome((Home) feature);
            homeFragment.setSessionID(application.getSessionID());
            homeFragment.setHasContactMenu(hasOptionsMenu);

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, homeFragment)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);

        } else if (feature instanceof com.calrario.appsplash.model.features.Places) {
            final com.calrario.appsplash.model.features.Places places = (com.calrario.appsplash.model.features.Places) feature;

            // A Places feature with exactly one place skips the list and opens that place's
            // detail; zero or several places open the list fragment. Events, services, staff and
            // partners use the same single-item shortcut.
            if (((com.calrario.appsplash.model.features.Places) feature).getPlaces().size() == 1) {
                PlaceFragment placeFragment = PlaceFragment.newInstance(places, ((com.calrario.appsplash.model.features.Places) feature).getPlaces().get(0));
                placeFragment.setHasContactMenu(hasOptionsMenu);
                placeFragment.setApiClient(googleApiClient);

                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, placeFragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else {
                PlacesFragment placesFragment = PlacesFragment.newInstance(R.layout.generic_description_list, (com.calrario.appsplash.model.features.Places) feature);
                placesFragment.setHasContactMenu(hasOptionsMenu);
                placesFragment.setHasGridView(false);
                placesFragment.setApiClient(googleApiClient);

                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, placesFragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
            addAnalyticsAction(feature);

        } else if (feature instanceof Events) {
            Events events = (Events) feature;
            if (events.getEvents().size() == 1) {
                EventFragment eventFragment = EventFragment.newInstance(events, ((Events) feature).getEvents().get(0));
                eventFragment.setHasContactMenu(hasOptionsMenu);
                eventFragment.setApiClient(googleApiClient);

                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, eventFragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();

            } else {
                EventsFragment eventsFragment = EventsFragment.newInstance(R.layout.events, (Events) feature, null, null);
                eventsFragment.setHasContactMenu(hasOptionsMenu);
                eventsFragment.setApiClient(googleApiClient);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, eventsFragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
            addAnalyticsAction(feature);

        } else if (feature instanceof Products) {
            Products products = (Products) feature;
            // With live results enabled, products always go to the paged fragment, so the
            // single-product shortcut applies only when live results are off.
            if (!application.isLiveResults() && products.getProducts().size() == 1) {
                ProductFragment productFragment = ProductFragment.newInstance(products, (Product) ((Products) feature).getProducts().get(0));
                productFragment.setApiClient(googleApiClient);
                productFragment.setHasContactMenu(hasOptionsMenu);

                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, productFragment)
                        .addToBackStack(ProductFragment.TAG)
                        .commitAllowingStateLoss();
            } else {
                // Both product list fragments are held through their common parent type, so the
                // contact menu and transaction code below are shared.
                GarraroContactFragment fragment;

                if (application.isLiveResults()) {
                    fragment = PagedProductsFragment.newInstance((Products) feature, null);
                    ((PagedProductsFragment) fragment).setApiClient(googleApiClient);

                } else {
                    fragment = ProductsFragment.newInstance(R.layout.fragment_products, (TaggedFeature) feature, null, null);
                    ((ProductsFragment) fragment).setApiClient(googleApiClient);
                }

                fragment.setHasContactMenu(hasOptionsMenu);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();

            }
            addAnalyticsAction(feature);

        } else if (feature instanceof Services) {
            Services services = (Services) feature;
            if (services.getServices().size() == 1) {
                ServiceFragment serviceFragment = ServiceFragment.newInstance(services, (Service) services.getServices().get(0));
                serviceFragment.setApiClient(googleApiClient);
                serviceFragment.setHasContactMenu(hasOptionsMenu);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, serviceFragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else {
                ServicesFragment servicesFragment = ServicesFragment.newInstance(R.layout.generic_description_list, (TaggedFeature) feature, null);
                servicesFragment.setHasContactMenu(hasOptionsMenu);
                servicesFragment.setApiClient(googleApiClient);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, servicesFragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
            addAnalyticsAction(feature);

        } else if (feature instanceof Staff) {
            Staff staff = (Staff) feature;
            if (staff.getStaffMembers().size() == 1) {
                StaffMemberFragment staffMemberFragment = StaffMemberFragment.newInstance(staff, (StaffMember) staff.getStaffMembers().get(0));
                staffMemberFragment.setApiClient(googleApiClient);
                staffMemberFragment.setHasContactMenu(hasOptionsMenu);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, staffMemberFragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else {
                StaffFragment staffFragment = StaffFragment.newInstance(R.layout.generic_description_list, (TaggedFeature) feature, null);
                staffFragment.setHasContactMenu(hasOptionsMenu);
                staffFragment.setApiClient(googleApiClient);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, staffFragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
            addAnalyticsAction(feature);

        } else if (feature instanceof Partners) {
            Partners partners = (Partners) feature;
            if (partners.getPartners().size() == 1) {
                PartnerFragment partnerFragment = PartnerFragment.newInstance(partners, (Partner) partners.getPartners().get(0));
                partnerFragment.setApiClient(googleApiClient);
                partnerFragment.setHasContactMenu(hasOptionsMenu);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, partnerFragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else {
                PartnersFragment partnersFragment = PartnersFragment.newInstance(R.layout.generic_description_list, (TaggedFeature) feature, null);
                partnersFragment.setHasContactMenu(hasOptionsMenu);
                partnersFragment.setApiClient(googleApiClient);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, partnersFragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
            addAnalyticsAction(feature);

        } else if (feature instanceof Videos) {
            MediaListFragment videosFragment = MediaListFragment.newInstance(R.layout.generic_description_list, (TaggedFeature) feature, null);
            videosFragment.setHasContactMenu(hasOptionsMenu);
            videosFragment.setApiClient(googleApiClient);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, videosFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);

        } else if (feature instanceof Social) {
            SocialFragment socialFragment = new SocialFragment();
            socialFragment.setSocial((Social) feature);
            socialFragment.setApplication(application);
            socialFragment.setHasContactMenu(hasOptionsMenu);

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, socialFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);

        } else if (feature instanceof Feedback) {
            FeedbackFragment feedbackFragment = FeedbackFragment.newInstance((Feedback) feature, null, null);
            feedbackFragment.setHasContactMenu(hasOptionsMenu);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, feedbackFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);

        } else if (feature instanceof About) {
            AboutFragment aboutFragment = AboutFragment.newInstance((About) feature);
            aboutFragment.setHasContactMenu(hasOptionsMenu);
            aboutFragment.setApiClient(googleApiClient);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, aboutFragment)
                    .addToBackStack(null)
                    .commit();
            addAnalyticsAction(feature);

        } else if (feature instanceof WebUri) {
            // The web fragment gets the feature, title and URI, but no contact menu flag.
            WebUriFragment webUriFragment = new WebUriFragment();
            webUriFragment.setFeature((WebUri) feature);
            webUriFragment.setTitle(feature.getTitle());
            webUriFragment.setUri(((WebUri) feature).getUri());

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, webUriFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);

        } else if (feature instanceof Gallery) {
            GalleryFragment galleryFragment = new GalleryFragment();
            galleryFragment.setGallery((Gallery) feature);
            galleryFragment.setHasContactMenu(hasOptionsMenu);

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, galleryFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);

        } else if (feature instanceof ReferFriend) {
            ReferFriendFragment referFriendFragment = ReferFriendFragment.newInstance((ReferFriend) feature, 0, null);
            referFriendFragment.setHasContactMenu(hasOptionsMenu);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, referFriendFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);

        } else if (feature instanceof Newsfeed) {
            NewsfeedFragment newsfeedFragment = new NewsfeedFragment();
            newsfeedFragment.setNewsfeed((Newsfeed) feature);
            newsfeedFragment.setHasContactMenu(hasOptionsMenu);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, newsfeedFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);

        } else if (feature instanceof Vouchers) {
            // Vouchers get the API client but no contact menu flag.
            PagedVouchersFragment vouchersFragment = PagedVouchersFragment.newInstance((Vouchers) feature);
            vouchersFragment.setApiClient(googleApiClient);

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, vouchersFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);

        } else if (feature instanceof LoyaltyCard) {
            LoyaltyFragment loyaltyFragment = LoyaltyFragment.newInstance((LoyaltyCard) feature);
            loyaltyFragment.setHasContactMenu(hasOptionsMenu);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, loyaltyFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);

        } else if (feature instanceof CommunityAccess) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            CommunityAccessHomeFragment communityAccessFragment = new CommunityAccessHomeFragment();
            communityAccessFragment.setCommunityAccess((CommunityAccess) feature);
            communityAccessFragment.setHasContactMenu(hasOptionsMenu);
            fragmentManager.beginTransaction().replace(R.id.content_frame, communityAccessFragment).addToBackStack(null).commitAllowingStateLoss();
            addAnalyticsAction(feature);

        } else if (feature instanceof CustomForm) {
            CustomFormFragment customFormFragment = CustomFormFragment.newInstance((CustomForm) feature);
            customFormFragment.setHasContactMenu(hasOptionsMenu);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, customFormFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);

        } else if (feature instanceof TreasureHunt) {
            TreasureHuntPresentationFragment f = TreasureHuntPresentationFragment.newInstance((TreasureHunt) feature);
            f.setHasContactMenu(hasOptionsMenu);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, f)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);

        } else if (feature instanceof AppDemo) {
            // AppDemo and Homepage are opened without recording an analytics action.
            AppDemo appDemo = (AppDemo) feature;

            AppDemoFragment f = AppDemoFragment.newInstance(appDemo);
            f.setHasContactMenu(hasOptionsMenu);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, f)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();

        } else if (feature instanceof Homepage) {
            Homepage homepage = (Homepage) feature;

            HomepageFragment f = HomepageFragment.newInstance(homepage);
            f.setHasContactMenu(hasOptionsMenu);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, f)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();

        } else if (feature instanceof LogCollector) {
            // Log collection leaves the fragments alone: the log text is handed to another app
            // through an ACTION_SEND plain-text intent, and no analytics action is recorded.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, LogCollector.readLog());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

        } else if (feature instanceof Settings) {
            SettingsFragment settingsFragment = SettingsFragment.newInstance();
            // Settings uses the platform options-menu flag rather than the contact menu setter
            // used elsewhere, and records no analytics action.
            settingsFragment.setHasOptionsMenu(hasOptionsMenu);
            settingsFragment.setGoogleApiClient(googleApiClient);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, settingsFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();

        } else if (feature instanceof UserInteractivity) {
            UserInteractivityFragment userInteractivityFragment = UserInteractivityFragment.newInstance((UserInteractivity) feature);
            userInteractivityFragment.setHasContactMenu(hasOptionsMenu);

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, userInteractivityFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);

        } else if (feature instanceof Polls) {
            PollFiltersFragment pollFiltersFragment = PollFiltersFragment.newInstance((Polls) feature);
            pollFiltersFragment.setHasContactMenu(hasOptionsMenu);

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, pollFiltersFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);

        } else if (feature instanceof ECommerce) {
            CartFragment cartFragment = new CartFragment();
            cartFragment.setHasContactMenu(hasOptionsMenu);

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, cartFragment)
                    .addToBackStack("cart")
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);

        } else if (feature instanceof Grouping) {
            Grouping grouping = (Grouping) feature;

            // A grouping with one item forwards to the feature whose app item ID equals that item,
            // through a recursive call that applies login gating again. If no feature matches,
            // nothing opens. The recursive result is ignored and this call still returns true,
            // with no analytics action for the grouping itself.
            if (grouping.getItems().size() == 1) {
                // a grouping with a single item opens that item directly
                for (Feature ft : application.getFeatures()) {
                    if (grouping.getItems().get(0).equals(ft.getAppItemID())) {
                        openFragmentForFeature(ft);
                        break;
                    }
                }
            } else {
                GroupingFragment groupingFragment = GroupingFragment.newInstance((Grouping) feature);
                groupingFragment.setGoogleApiClient(googleApiClient);
                groupingFragment.setHasContactMenu(hasOptionsMenu);

                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, groupingFragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                addAnalyticsAction(feature);
            }
        } else if (feature instanceof Agreement) {
                // The agreement fragment receives an empty second argument when it is opened
                // through this dispatcher.
                AgreementFragment agreementFragment = AgreementFragment.newInstance((Agreement) feature, "");
                agreementFragment.setHasContactMenu(hasOptionsMenu);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, agreementFragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                addAnalyticsAction(feature);
        } else if (feature instanceof LeadCollector) {
            LeadsFragment leadsFragment = LeadsFragment.newInstance((LeadCollector) feature);
            leadsFragment.setHasContactMenu(hasOptionsMenu);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, leadsFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);
        } else if (feature instanceof CheckIn) {
            CheckInFragment checkinFragment = CheckInFragment.newInstance((CheckIn) feature);
            checkinFragment.setHasContactMenu(hasOptionsMenu);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, checkinFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);
        } else if (feature instanceof CustomMap) {
            CustomMapFragment customMapFragment = CustomMapFragment.newInstance((CustomMap) feature);
            customMapFragment.setHasContactMenu(hasOptionsMenu);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, customMapFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);
        } else if (feature instanceof Multipage) {
            // Multipage gets no contact menu flag.
            MultipageFragment multipageFragment = MultipageFragment.newInstance((Multipage) feature);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, multipageFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);
        }

        // Rebuilds the action bar menu so the newly shown fragment can add or remove its items.
        invalidateOptionsMenu();
        return true;
    }

    /**
     * Records the opening with the AnalyticsManager singleton, labelled with the feature's name
     * and with a null second argument.
     */
    private void addAnalyticsAction(Feature feature) {
        AnalyticsManager.getInstance().addAnalyticsActions(feature, null, feature.getName());
    }

    /**
     * Replaces the content with a new login fragment; with addToBackStack the transaction is named
     * "login", so back returns to the previous screen. The feature is stored for loginSuccess to
     * open, and null means nothing opens after login. Because commit is asynchronous,
     * featureToOpen is set before the login fragment runs.
     */
    public void logIn(Feature feature, boolean addToBackStack) {
        LogInFragment logInFragment = LogInFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, logInFragment);
        if (addToBackStack) {
            transaction.addToBackStack("login");
        }
        transaction.commit();

        featureToOpen = feature;
    }

    @Override
    public void loginCancelled() {
        // On a first run the flag is cleared and the activity restarts with its original intent,
        // so onCreate skips the forced login and opens the first or requested feature. On later
        // runs cancelling just leaves the current screen.
        if (sharedPreferences.getBoolean("FIRST_RUN", true)) {
            sharedPreferences.edit().putBoolean("FIRST_RUN", false).apply();

            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
        // The action bar is shown again on both paths.
        getSupportActionBar().show();
    }

    @Override
    public void loginSuccess() {
        // Expects the login flow to have set user before this call. Its ID is persisted under
        // "USER_ID", and the first-run flag is cleared so the next launch does not force login.
        sharedPreferences.edit().putLong("USER_ID", user.getID()).apply();
        sharedPreferences.edit().putBoolean("FIRST_RUN", false).apply();

        // The drawer is refiltered so that entries hidden from signed-out users reappear, and the
        // authentication entry now reads logout.
        authentication.setTitle(getString(R.string.logout));
        refreshDrawerItems();

        if (user != null) {
            setUpDrawerHeader(drawerHeaderLayout);
            // Passing false as the third argument makes the header row non-selectable. Either way
            // it still counts in getHeaderViewsCount for the click offset.
            // The adapter is detached while the header is added, because older ListView versions
            // reject addHeaderView after setAdapter.
            mDrawerList.setAdapter(null);
            // Passing false as the third argument makes the header row non-selectable, but it
            // still counts in getHeaderViewsCount for the click offset. The adapter is set to null
            // before the header is added and set again after.
            mDrawerList.addHeaderView(drawerHeaderLayout, null, false);
            mDrawerList.setAdapter(navDrawerAdapter);
        }

        // The feature that triggered the login is opened once and then forgotten, so a later login
        // does not reopen it.
        if (featureToOpen != null) {
            openFragmentForFeature(featureToOpen);
            featureToOpen = null;
        }
        getSupportActionBar().show();
    }

    /**
     * Logs out only with network access, since the server session is closed by a request; offline,
     * a toast is shown and nothing changes. Local state is cleared first: the user, the in-memory
     * and stored cart, the saved user ID (set to -1) and any Facebook session. The drawer is then
     * refiltered. A non-cancelable progress dialog stays up until the server replies or the
     * request fails.
     */
    private void logOut() {
        if (Utils.isInternetAvailable(this)) {
            user = null;
            CartManager.cart.clear();
            invalidateOptionsMenu();

            sharedPreferences.edit().putLong("USER_ID", -1).apply();

            if (AccessToken.getCurrentAccessToken() != null) {
                loginManager.logOut();
            }

            authentication.setTitle(getString(R.string.login));

            CartManager.clearCart(this);
            refreshDrawerItems();

            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.logging_out));
            pDialog.setCancelable(false);
            pDialog.show();

            // perform call to server to close session
            BaseRequest baseRequest = new BaseRequest(application.getSessionID(), null);

            // The logout request carries only the session ID, serialized to JSON and sent as a
            // typed string body.
            Utils.getApiService().logout(new TypedJsonString(Utils.getJsonRequest(baseRequest)), new retrofit.Callback<BaseResponse>() {

                @Override
                public void success(BaseResponse baseResponse, Response response) {
                    // A non-zero status is logged as a failed server logout; local state has been
                    // cleared either way.
                    if (baseResponse.getStatus() != 0) {
                        Log.e(TAG, "Failed to log out on the server: " + baseResponse.getStatusMessage());
                    }
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    // On failure the internet toast is shown only if connectivity is gone by then;
                    // any other failure just dismisses the dialog.
                    if (!Utils.isInternetAvailable(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), getString(R.string.internet_required), Toast.LENGTH_LONG).show();
                    }
                }
            });

            FragmentManager fragmentManager = getSupportFragmentManager();
            // popBackStack is asynchronous, so the entry count does not drop during the loop and
            // it queues the count minus one pops. With 4 entries it queues 3, leaving one entry.
            // The login screen is then pushed on top with no pending feature.
            for (int i = 1; i < fragmentManager.getBackStackEntryCount(); i++) {
                fragmentManager.popBackStack();
            }

            logIn(null, true);

            // The drawer header is detached because there is no user to show.
            mDrawerList.removeHeaderView(drawerHeaderLayout);

        } else {
            Toast.makeText(this, getString(R.string.offline), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Refilters the shared list in place and tells the adapter, which holds the same list, to
     * redraw.
     */
    private void refreshDrawerItems() {
        filterDrawerItems();
        navDrawerAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the model for the given language code on a background thread while a progress dialog
     * is shown. It then starts this activity's original intent on the main thread and dismisses
     * the dialog.
     */
    public void reloadApplication(final String languageCode) {
        final ProgressDialog pDialog = new ProgressDialog(this);
        final Intent thisIntent = getIntent();

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pDialog.setMessage("Loading language pack");
                pDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                Utils.reloadApplication(getApplicationContext(), languageCode);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                startActivity(thisIntent);
                pDialog.dismiss();
            }
        }.execute();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Connecting here and disconnecting in onStop ties the client to the visible lifetime, and
        // onConnected registers geofences on each connect.
        googleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        googleApiClient.disconnect();
        // Analytics are sent and the cart is saved every time the activity stops.
        sendAnalytics();
        CartManager.saveCart(this);
    }

    /**
     * Uploads the model's analytics actions with the session ID and the last known coordinates.
     * Without a location, both coordinates come from the int 0, widened to double and boxed, so
     * they are sent as "0.0". The result is only logged, and the action list is not cleared here.
     */
    private void sendAnalytics() {
        // send all analytics data to server (even an empty list)
        Double lat = location != null ? location.getLatitude() : 0;
        Double lng = location != null ? location.getLongitude() : 0;
        AddAnalyticsActionsRequest request = new AddAnalyticsActionsRequest(
                application.getSessionID(),
                null,
                lat.toString(),
                lng.toString(),
                application.getAnalyticsActions());

        String jsonRequest = Utils.getJsonRequest(request);

        // The request runs asynchronously through Retrofit's callback API, so onStop does not wait
        // for it.
        Utils.getApiService().addAnalyticsActions(new TypedJsonString(jsonRequest), new retrofit.Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                Log.d(TAG, "Analytics data sent");
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "Could not send Analytics data.", error);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The model is serialized into the bundle so onCreate can restore the static field when
        // the activity is recreated; this requires Application to be Serializable.
        outState.putSerializable(APPLICATION, application);
    }


    /**
     * Back is handled in this order. An open drawer closes first. A press within two seconds of
     * the exit prompt calls finishAffinity. At the root, with one or no back stack entries, the
     * first press shows the exit toast and opens the two-second window. With a product detail on
     * top, a YoutubeBackEvent is posted on EventBus instead of the default handling. Otherwise
     * default back handling runs.
     */
    @Override
    public void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();
        if (drawerLayout.isDrawerVisible(mDrawerList)) {
            drawerLayout.closeDrawers();
        } else if (doubleBackToExitPressedOnce) {
            // finishAffinity finishes this activity and every activity below it in the task that
            // shares its affinity.
            finishAffinity();
        } else if (fm.getBackStackEntryCount() <= 1){
            String title = getString(R.string.exit);

            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, title, Toast.LENGTH_SHORT).show();

            // The Handler posts to the main thread's looper and resets the flag after 2000 ms, so
            // a later single press prompts again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } else if (ProductFragment.TAG.equals(fm.getBackStackEntryAt(fm.getBackStackEntryCount()-1).getName())) {
            EventBus.getDefault().post(new YoutubeBackEvent());
        } else {
            super.onBackPressed();
        }

    }
}
