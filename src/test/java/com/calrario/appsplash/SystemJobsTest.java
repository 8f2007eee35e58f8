/*
 * Robolectric tests that drive the app through the ways the system reaches it from outside its own
 * screens: deep links, push messages and token refresh, a boot broadcast followed by beacon scans,
 * geofence broadcasts, server config updates, a language change, analytics sent on stop, demo apps
 * and QR scanning. Each test starts the app with AppRun.launch and then plays the host's part by
 * sending an intent, calling a service or broadcasting an event. It then follows the activities
 * the app starts until Main shows a fragment. What the app sent to the backend is read back from
 * AppRun.backend's recorded calls. The helpers empty the queues of started activities and services
 * before each action, so the next intent read from a queue is the one that action caused.
 */
package com.calrario.appsplash;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrario.appsplash.activities.DemoSplashScreenActivity;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.QrScanActivity;
import com.calrario.appsplash.fragments.HomepageFragment;
import com.calrario.appsplash.fragments.NotificationsHistoryFragment;
import com.calrario.appsplash.fragments.PlaceFragment;
import com.calrario.appsplash.fragments.PlacesFragment;
import com.calrario.appsplash.fragments.ecommerce.OrderDetailsFragment;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.receivers.GeofencingReceiver;
import com.calrario.appsplash.services.GarraRoGcmListenerService;
import com.calrario.appsplash.services.GarraRoInstanceIDListenerService;
import com.calrario.appsplash.services.RegistrationIntentService;
import com.calrario.appsplash.services.SensoroBeaconService;
import com.garraro.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sensoro.beacon.kit.Beacon;
import com.sensoro.cloud.SensoroManager;

import androidx.test.platform.app.InstrumentationRegistry;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Requested screens, push, beacons, geofences, config updates, language, analytics, demo, scanning. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SystemJobsTest.PlayServicesOnDevice.class, SystemJobsTest.ZBarWithoutNativeDecoder.class})
public class SystemJobsTest {

    // JUnit runs this after every test, whether it passed or failed, so AppRun can settle what the
    // test left running before the next test starts.
    @org.junit.After
    public void settle() throws InterruptedException {
        AppRun.settle();
    }

    @Test
    public void deepLinkOpensTheRequestedItem() throws Exception {
        AppRun.launch();

        // The intent has no component, so startAgain resolves it through the package manager. The
        // path segments lead to item 102 of the Shops feature, which is shown as a PlaceFragment
        // titled with that item's name.
        Main main = startAgain(new Intent(Intent.ACTION_VIEW, Uri.parse("garraro://app.builder.example/Shops/102")));

        assertTrue(AppRun.waitForFragment(main) instanceof PlaceFragment);
        assertEquals("Shop North", main.getSupportActionBar().getTitle().toString());

        // A link to the app itself, with nothing after the host, opens the first feature.
        Main home = startAgain(new Intent(Intent.ACTION_VIEW, Uri.parse("garraro://app.builder.example")));
        assertTrue(AppRun.waitForFragment(home) instanceof HomepageFragment);
    }

    @Test
    public void orderPushOpensThatOrder() throws Exception {
        Main main = AppRun.launch();
        openDrawerRow(main, main.getString(R.string.login));
        AppRun.logIn(main, "maria@example.com", "secret1");
        // Maria has an order (placing it is the cart's job); the shop then pushes about it.
        JsonObject order = call("PlaceOrder", "{\"SessionID\": " + Main.application.getSessionID() + ", \"Order\": {"
                + "\"OrderEntries\": [{\"ProductID\": 201, \"Quantity\": 2, \"Price\": 30}], \"PaymentMethod\": \"Cash\","
                + " \"FulfilmentMethod\": 0, \"FulfilmentPlaceID\": 101, \"Currency\": \"RON\"}}").getAsJsonObject("Order");
        long id = order.get("ID").getAsLong();

        // A feature value of the form "OrderHistory:<id>" sends a tap on the notification to the
        // details of that order.
        push(Robolectric.buildService(GarraRoGcmListenerService.class).create().get(), "Order ready", "Come and get it.", "OrderHistory:" + id);
        main = tap(notifications().getNotification(GarraRoGcmListenerService.NOTIFICATION_ID));

        // main is reassigned above, so a lambda cannot capture it. This effectively final copy is
        // what the waitFor condition reads.
        Main shown = main;
        AppRun.waitFor(() -> content(shown) instanceof OrderDetailsFragment);
        // The order that was opened is taken from the fragment's "order" argument, which must
        // match the order the server created.
        assertEquals(id, ((Order) content(main).getArguments().getSerializable("order")).getID().longValue());
    }

    @Test
    public void pushIsStoredConfirmedShownAndOpensItsFeatureAndTheHistory() throws Exception {
        AppRun.launch();
        registerForPush();
        String token = FirebaseInstanceId.getInstance().getToken();

        // One listener is built and reused for both pushes, the way the app's service stays alive
        // between messages.
        GarraRoGcmListenerService listener = Robolectric.buildService(GarraRoGcmListenerService.class).create().get();
        push(listener, "Pizza day", "Two for one in every shop.", "13");

        // The receipt the app reports uses the message title as NotificationID and the current
        // Firebase token as RegistrationID.
        JsonObject received = last("MarkPushNotificationAsReceived");
        assertEquals("Pizza day", received.get("NotificationID").getAsString());
        assertEquals(token, received.get("RegistrationID").getAsString());
        Notification shown = notifications().getNotification(GarraRoGcmListenerService.NOTIFICATION_ID);
        assertEquals("Pizza day", shadowOf(shown).getContentTitle());

        Main main = tap(shown);
        assertTrue(AppRun.waitForFragment(main) instanceof PlacesFragment);
        // The click is reported in the background after Main starts, so the test waits for exactly
        // one recorded call before reading it.
        AppRun.waitFor(() -> AppRun.backend.recorded("MarkPushNotificationAsClicked").size() == 1);
        assertEquals("Pizza day", last("MarkPushNotificationAsClicked").get("NotificationID").getAsString());

        // A message without a feature opens the history of all messages, newest first (dates
        // are kept to the second).
        Thread.sleep(1000);
        // A null feature leaves the "feature" key out of the data entirely. The tap should then
        // open the notifications history instead of a feature.
        push(listener, "New shop", "Shop North is open.", null);
        assertEquals("New shop", last("MarkPushNotificationAsReceived").get("NotificationID").getAsString());
        main = tap(notifications().getNotification(GarraRoGcmListenerService.NOTIFICATION_ID));
        NotificationsHistoryFragment history = (NotificationsHistoryFragment) AppRun.waitForFragment(main);
        ListAdapter rows = ((ListView) history.getView().findViewById(R.id.newsListView)).getAdapter();
        // Both pushes are in the history, and row 0 is the later one, which is why the one-second
        // gap above keeps their timestamps apart.
        assertEquals(2, rows.getCount());
        assertEquals("New shop", ((com.calrario.appsplash.model.Notification) rows.getItem(0)).getTitle());

        // Back from another screen, the history lists each message once.
        Main last = main;
        openDrawerRow(last, "About us");
        // Waiting for a different fragment ensures the drawer's screen has replaced the history
        // before the back-stack pop below.
        AppRun.waitFor(() -> content(last) != history);
        last.getSupportFragmentManager().popBackStackImmediate();
        // The history's view is created again when it returns from the back stack, so the test
        // waits for getView to be non-null. Two rows, not four, means the list was not appended to
        // a second time.
        assertEquals(2, ((ListView) AppRun.waitFor(history::getView).findViewById(R.id.newsListView)).getAdapter().getCount());
    }

    @Test
    public void pushTokenIsRegisteredAndSentAgainWhenRefreshed() throws Exception {
        AppRun.launch();
        registerForPush();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), last("RegisterForPushNotifications").get("PushDeviceToken").getAsString());

        // Firebase gives the app a new token and tells its listener.
        Field token = FirebaseInstanceId.class.getDeclaredField("token");
        token.setAccessible(true);
        String fresh = UUID.randomUUID().toString();
        token.set(FirebaseInstanceId.getInstance(), fresh);
        // onTokenRefresh asks for RegistrationIntentService, which runStartedService then runs as
        // the host would.
        Robolectric.buildService(GarraRoInstanceIDListenerService.class).create().get().onTokenRefresh();
        runStartedService(RegistrationIntentService.class);

        // The second RegisterForPushNotifications call carries the fresh token. The app's saved
        // token is updated to match afterwards, so it is also waited for.
        AppRun.waitFor(() -> AppRun.backend.recorded("RegisterForPushNotifications").size() == 2);
        assertEquals(fresh, last("RegisterForPushNotifications").get("PushDeviceToken").getAsString());
        AppRun.waitFor(() -> fresh.equals(savedToken()));
    }

    @Test
    public void beaconNearAfterBootPostsANotificationThatOpensItsTarget() throws Exception {
        AppRun.launch();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The scanner is first set to report no beacons, so nothing is posted until the test
        // supplies them below.
        SensoroManager.setNearBeacons();
        // Services started during launch are dropped so the service started by the boot broadcast
        // is the next one peeked.
        dropStartedServices();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // peekNextStartedService leaves the intent in the queue, and runStartedService then takes
        // it.
        AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        runStartedService(SensoroBeaconService.class);

        // The beacons come from GetBeacons (range 5 m); the scanner reports one 1.5 m away and one 8 m away.
        Notification shown = AppRun.waitFor(() -> {
            SensoroManager.setNearBeacons(new Beacon("SN-0002", 1, 2, 1.5), new Beacon("SN-0001", 1, 1, 8));
            return notifications().getNotification(2);
        });
        assertEquals("Shops", shadowOf(shown).getContentTitle());
        // With a 5 m range, only the beacon 1.5 m away triggers a notification. The beacon 8 m
        // away triggers none, so nothing exists under id 1.
        assertNull(notifications().getNotification(1));

        Main main = tap(shown);
        assertTrue(AppRun.waitForFragment(main) instanceof PlacesFragment);
    }

    @Test
    public void geofenceEntryPostsANotificationThatOpensThePlace() throws Exception {
        AppRun.launch();

        // Play services saw the device enter the region that Main registered for the place.
        Geofence entered = new Geofence.Builder().setRequestId("Shops|Shop Centre")
                .setCircularRegion(44.4268, 26.1025, 500).setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
        // The event carries the two extras that Play services' geofencing event is read from: the
        // transition type, and the geofences serialized to SafeParcelable bytes.
        ArrayList<byte[]> geofences = new ArrayList<>();
        geofences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) entered));
        Intent event = new Intent(RuntimeEnvironment.getApplication(), GeofencingReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences);
        RuntimeEnvironment.getApplication().sendBroadcast(event);

        Notification shown = AppRun.waitFor(() -> notifications().getNotification(GeofencingReceiver.NOTIFICATION_ID));
        Main main = tap(shown);
        assertTrue(AppRun.waitForFragment(main) instanceof PlaceFragment);
        assertEquals("Shop Centre", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void newerConfigOnTheServerReplacesTheStoredOneAtTheNextStart() throws Exception {
        AppRun.launch();
        String bundled = bundledConfig();
        // The published config is the bundled one with its AndroidVersion raised from 1.0 to 1.1
        // and its "Start" title renamed. The second argument is the version the server reports.
        AppRun.backend.publishConfig(bundled.replace("AndroidVersion=\"1.0\"", "AndroidVersion=\"1.1\"")
                .replace("Title=\"Start\"", "Title=\"Welcome\""), "1.1");

        // The update check runs when the app starts again. The newer config is downloaded, applied
        // to the drawer and written to config.xml in the app's files directory.
        Main main = startAgain(AppRun.launcherIntent());

        assertEquals("1.1", Main.application.getVersion());
        assertEquals("Welcome", drawerTitles(main).get(0));
        assertTrue(new String(Files.readAllBytes(main.getFileStreamPath("config.xml").toPath()), "UTF-8").contains("Welcome"));
    }

    @Test
    public void configOnTheServerThatIsNotNewerIsNotDownloaded() throws Exception {
        AppRun.launch();
        // The published config has a changed title but reports version 1.0, the same version the
        // app already has.
        AppRun.backend.publishConfig(bundledConfig().replace("Title=\"Start\"", "Title=\"Welcome\""), "1.0");

        Main main = startAgain(AppRun.launcherIntent());

        assertEquals("Start", drawerTitles(main).get(0));
        // No config.xml is written, so the app keeps reading its bundled raw config.
        assertFalse(main.getFileStreamPath("config.xml").exists());
    }

    @Test
    public void languageChosenInMySettingsReloadsTheAppInItAndStays() throws Exception {
        // Row 1 of the language list reloads Main. "Magazine" appears in the drawer afterwards,
        // and it is still there after a fresh start, which shows the choice was stored.
        Main reloaded = chooseLanguage(AppRun.launch(), 1);
        assertTrue(drawerTitles(reloaded).contains("Magazine"));

        Main next = startAgain(AppRun.launcherIntent());
        assertTrue(drawerTitles(next).contains("Magazine"));
    }

    @Test
    public void actionsCountedOnScreensAreSentWhenMainStops() throws Exception {
        Main main = AppRun.launch();
        openDrawerRow(main, "Shops");
        openDrawerRow(main, "Events");
        openDrawerRow(main, "Shops");

        // Shops was opened twice and Events once, so the entry with app item ID 13 counts 2 and
        // the one with ID 16 counts 1.
        JsonArray sent = stop(main);
        assertEquals(2, count(sent, 13));
        assertEquals(1, count(sent, 16));
    }

    @Test
    public void aTypedDemoCodeDropsTheSignedInUserAndALateReplyStartsNoDemo() throws Exception {
        Main main = AppRun.launch();
        openDrawerRow(main, "App demo");
        ((TextView) AppRun.waitFor(() -> main.findViewById(R.id.appIdEditText))).setText("DEMO2");
        // Activities queued so far are dropped, so a null from getNextStartedActivity below means
        // the submit started nothing.
        dropStartedActivities();
        main.findViewById(R.id.submitButton).performClick();
        // Main goes away before the backend's reply to the demo code arrives. The reply, when it
        // does arrive, must not start the demo splash.
        AppRun.goneBeforeTheReply(main);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Main again = startAgain(AppRun.launcherIntent());
        openDrawerRow(again, again.getString(R.string.login));
        AppRun.logIn(again, "maria@example.com", "secret1");
        openDrawerRow(again, "App demo");
        ((TextView) AppRun.waitFor(() -> again.findViewById(R.id.appIdEditText))).setText("DEMO2");
        again.findViewById(R.id.submitButton).performClick();
        // The signed-in user belongs to this app, not to the demo.
        assertNull(Main.user);
        // Dropping the user writes -1 to USER_ID. The default of 0 in this read ensures the key
        // was actually written.
        assertEquals(-1L, SharedPrefs.getSharedPreferences(again).getLong("USER_ID", 0));
        assertTrue(AppRun.follow() instanceof DemoSplashScreenActivity);
    }

    @Test
    public void demoAppOpensFromTheListAndCallUsLeavesIt() throws Exception {
        Main main = AppRun.launch();
        openDrawerRow(main, "App demo");
        GridView apps = AppRun.waitFor(() -> (GridView) main.findViewById(R.id.iconsGridView));
        dropStartedActivities();
        // Tapping the first icon in the grid of demo apps starts the demo splash. The splash then
        // starts a Main that runs the demo app's config.
        apps.performItemClick(apps.getChildAt(0), 0, 0);

        assertTrue(AppRun.follow() instanceof DemoSplashScreenActivity);
        Main demo = (Main) AppRun.follow();
        AppRun.waitForFragment(demo);
        assertEquals("Bakery demo", Main.application.getName());

        RoboMenu menu = new RoboMenu(demo);
        demo.onCreateOptionsMenu(menu);
        dropStartedActivities();
        ((RoboMenuItem) menu.findMenuItem("Call Us")).click();
        AppRun.follow();
        Main back = (Main) AppRun.follow();
        AppRun.waitForFragment(back);
        assertEquals("Shop App", Main.application.getName());
    }

    @Test
    public void scannedCustomerCodeGoesBackToSettingsAndToTheServer() throws Exception {
        Main main = AppRun.launch();
        openDrawerRow(main, main.getString(R.string.login));
        AppRun.logIn(main, "guard@example.com", "guard22");
        // Camera permission is granted beforehand, so the scan button starts the scanner activity
        // directly instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        openDrawerRow(main, main.getString(R.string.settings));
        dropStartedActivities();
        AppRun.<View>waitFor(() -> main.findViewById(R.id.scanBarcodeButton)).performClick();

        // The host starts the scanner; the device's decoder reads a QR code and reports it.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        QrScanActivity scanner = Robolectric.buildActivity(QrScanActivity.class, asked).setup().get();
        Result read = new Result();
        read.setContents("G-0042");
        read.setBarcodeFormat(BarcodeFormat.QRCODE);
        // The scanner's ZBarScannerView is the first child of the activity's content view.
        ZBarScannerView view = (ZBarScannerView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((ZBarScannerView.ResultHandler) ReflectionHelpers.getField(view, "mResultHandler")).handleResult(read);
        assertTrue(scanner.isFinishing());
        // The scanner's result is delivered to Main against the intent Main started it with, as
        // the host does for startActivityForResult.
        shadowOf(main).receiveResult(asked, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        assertEquals(View.GONE, main.findViewById(R.id.scanBarcodeButton).getVisibility());
        // The server is asked for user 2 on every retry until it reports the scanned customer
        // code.
        AppRun.waitFor(() -> serverUser(2).has("CustomerCode") && "G-0042".equals(serverUser(2).get("CustomerCode").getAsString()));
    }

    @Test
    public void pushForAFeatureTheAppNoLongerHasStillStartsIt() throws Exception {
        AppRun.launch();
        // "Specials" matches no feature in the current config.
        push(Robolectric.buildService(GarraRoGcmListenerService.class).create().get(), "Old offer", "Gone.", "Specials");
        dropStartedActivities();
        // The content intent is sent directly rather than through tap, because tap waits for a
        // fragment and this test checks only the drawer.
        notifications().getNotification(GarraRoGcmListenerService.NOTIFICATION_ID).contentIntent.send();
        AppRun.follow();

        // Main starts with its drawer; no screen matches the feature.
        Main main = (Main) AppRun.follow();
        assertTrue(drawerTitles(main).contains("Shops"));
    }

    @Test
    public void actionsAreStillSentAfterTheLanguageChanged() throws Exception {
        Main main = AppRun.launch();
        openDrawerRow(main, "Shops");
        main = chooseLanguage(main, 1);
        openDrawerRow(main, "Magazine");

        // The Shops visit happened before the language reload, yet it is still counted once when
        // the reloaded Main stops.
        assertEquals(1, count(stop(main), 13));
    }

    // Helpers

    /** ZBar's decoder is native code built for the device (libiconv, libzbarjni): it is not loaded here. */
    @Implements(value = ZBarScannerView.class, isInAndroidSdk = false)
    public static class ZBarWithoutNativeDecoder extends ShadowViewGroup {
        /**
         * An empty static initializer replaces ZBarScannerView's, so the class loads without its
         * native libraries.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }

        /**
         * Setting up the scanner is skipped. No camera or native decoder is touched, and results
         * only arrive through the result handler.
         */
        @Implementation
        public void setupScanner() {
        }
    }

    /** The device has Google Play services; Robolectric has none. */
    @Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
    public static class PlayServicesOnDevice {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            // Always reports success, so the app's checks for Play services let it register for
            // push and geofences.
            return ConnectionResult.SUCCESS;
        }
    }

    /** Main asked for a push registration: the host runs the service, the app saves the token. */
    private static void registerForPush() {
        // The service queued during launch is run, then the test waits until it has saved a
        // non-empty token. savedToken returns "" while no token is stored.
        runStartedService(RegistrationIntentService.class);
        AppRun.waitFor(() -> !savedToken().isEmpty());
    }

    private static String savedToken() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(RegistrationIntentService.SAVED_INSTANCE_ID, "");
    }

    /** The app is started again; the host resolves the intent to its activity, as Android does. */
    private static Main startAgain(Intent intent) {
        // An intent that already names a component is used unchanged. An implicit intent is
        // pointed at the activity the package manager resolves. If nothing resolves,
        // resolveActivity returns null and the activityInfo read throws NullPointerException.
        android.app.Application app = RuntimeEnvironment.getApplication();
        dropStartedActivities();
        if (intent.getComponent() == null) {
            intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        return AppRun.start(intent);
    }

    /** The permission prompts of the previous screens were left unanswered. */
    private static void dropStartedActivities() {
        // Each call removes one intent from the queue. The loop ends once the queue is empty, and
        // the dropped intents are never run.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** The user taps a notification: its intent starts the splash, which starts Main. */
    private static Main tap(Notification notification) throws Exception {
        // The queue is emptied first, so the two follow calls take the splash that the
        // notification starts and then the Main the splash starts.
        dropStartedActivities();
        notification.contentIntent.send();
        AppRun.follow();
        Main main = (Main) AppRun.follow();
        AppRun.waitForFragment(main);
        return main;
    }

    private static void dropStartedServices() {
        // The same draining as for activities, applied to the queue of started services.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            continue;
        }
    }

    /** The host creates and starts the first service of that type that the app asked for. */
    private static <T extends Service> T runStartedService(Class<T> type) {
        // Started intents of other types are skipped and discarded. An intent with no component
        // counts as no match. If the queue runs out first, started is null and the loop condition
        // throws NullPointerException.
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!type.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName()));
        // Android runs onCreate and onStartCommand one after the other, before any reply is handled.
        T service = Robolectric.buildService(type, started).get();
        service.onCreate();
        service.onStartCommand(started, 0, 1);
        return service;
    }

    /** Firebase hands a data message to the app's service on a worker thread. */
    private static void push(GarraRoGcmListenerService listener, String title, String body, String feature) throws Exception {
        // The map holds the data payload the listener reads: title, body and, only when given,
        // feature.
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("body", body);
        if (feature != null) {
            data.put("feature", feature);
        }
        // onMessageReceived runs off the main thread, as Firebase calls it. join makes push return
        // only after the listener has finished with the message.
        Thread worker = new Thread(() -> listener.onMessageReceived(new RemoteMessage(data)));
        worker.start();
        worker.join();
    }

    /** Settings, My settings, language: the app reloads in the language at that row. */
    private static Main chooseLanguage(Main main, int row) {
        openDrawerRow(main, main.getString(R.string.settings));
        AppRun.<View>waitFor(() -> main.findViewById(R.id.mySettingsLayout)).performClick();
        AppRun.<View>waitFor(() -> main.findViewById(R.id.languageLayout)).performClick();
        // The dialog is not an activity, so activities queued so far are dropped, which lets
        // follow take the reloaded Main.
        dropStartedActivities();
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row's child view, position and ID are all passed as the row index.
        languages.performItemClick(languages.getChildAt(row), row, row);
        Main reloaded = (Main) AppRun.follow();
        AppRun.waitForFragment(reloaded);
        return reloaded;
    }

    /** The user leaves the app: Main stops, and the analytics it sends are returned. */
    private static JsonArray stop(Main main) {
        // Pause and then stop are called in the lifecycle order. Main sends its analytics when it
        // stops.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        // The lambda returns null until an AddAnalyticsActions call is recorded, which keeps
        // waitFor looping. It then returns the AnalyticsActions array of the latest call.
        return AppRun.waitFor(() -> AppRun.backend.recorded("AddAnalyticsActions").size() > 0
                ? last("AddAnalyticsActions").getAsJsonArray("AnalyticsActions") : null);
    }

    // Returns the count of the first action whose app item ID matches, or 0 when none does. For
    // example, Shops opened twice gives an entry with ID 13 and count 2, so count(sent, 13)
    // returns 2.
    private static int count(JsonArray actions, long appItemId) {
        for (JsonElement action : actions) {
            if (action.getAsJsonObject().get("AnalyticsActionAppItemID").getAsLong() == appItemId) {
                return action.getAsJsonObject().get("AnalyticsActionCount").getAsInt();
            }
        }
        return 0;
    }

    /** A call to the stand-in from outside the app. */
    private static JsonObject call(String name, String json) throws Exception {
        // The JSON body is posted to the named operation under the backend's address. A
        // non-success status makes getInputStream throw IOException, which fails the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppRun.backend.getAddress() + "/app/ActionAPP.svc/" + name).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        connection.getOutputStream().write(json.getBytes("UTF-8"));
        try (InputStream in = connection.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject();
        }
    }

    private static JsonObject serverUser(long id) {
        try {
            // The checked exception is wrapped so that this can be called inside waitFor lambdas,
            // which cannot throw checked exceptions.
            return call("InitializeSession", "{\"AppUserID\": " + id + "}").getAsJsonObject("AppUser");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String bundledConfig() throws Exception {
        // This reads the config bundled as a raw resource, as UTF-8 text. The config tests edit
        // this text before publishing it.
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.config)) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static List<String> drawerTitles(Main main) {
        ListAdapter drawer = ((ListView) main.findViewById(R.id.listview_drawer)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < drawer.getCount(); i++) {
            // Null items are kept as null entries, so each index still matches its drawer row.
            titles.add(drawer.getItem(i) == null ? null : ((Feature) drawer.getItem(i)).getTitle());
        }
        return titles;
    }

    /** Taps the drawer row of the feature with this title, then runs the looper until a screen shows. */
    private static void openDrawerRow(Main main, String title) {
        // AppRun taps the row, and waiting for a fragment makes the call return only once Main
        // shows content.
        AppRun.openDrawerRow(main, title);
        AppRun.waitForFragment(main);
    }

    private static ShadowNotificationManager notifications() {
        // The shadow of the app's NotificationManager, where posted notifications can be looked up
        // by their id.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static Fragment content(Main main) {
        // The fragment currently in content_frame, the container that drawer features and
        // notification targets are shown in.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static JsonObject last(String call) {
        JsonArray calls = AppRun.backend.recorded(call);
        // The latest recorded call with that name. If none was recorded, the index is -1 and the
        // get call throws.
        return calls.get(calls.size() - 1).getAsJsonObject();
    }
}
