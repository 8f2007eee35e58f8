/*
 * Runs as a started service that scans for Sensoro beacons and shows a notification when a
 * detected beacon matches a configured action. Beacon rules come from the start intent's "beacons"
 * extra or from a server fetch begun in onCreate. If the device is offline then, a connectivity
 * receiver retries once the device is online. A Bluetooth state receiver starts and stops
 * scanning, and a timer empties the visited-serial list every three minutes so each beacon can
 * notify again. The scan callback and the timer share visitedBeacons under its own lock, and
 * onDestroy stops scanning, cancels the timer and unregisters the receivers.
 */
package com.calrario.appsplash.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import biz.galtetec.logger.LogCollector;

import com.garraro.R;
import com.calrario.appsplash.activities.SplashScreenActivity;
import com.calrario.appsplash.model.BeaconAction;
import com.calrario.appsplash.model.features.Beacons;
import com.calrario.appsplash.model.net.GetBeaconsRequest;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GetBeaconsResponse;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.sensoro.beacon.kit.Beacon;
import com.sensoro.beacon.kit.BeaconManagerListener;
import com.sensoro.cloud.SensoroManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SensoroBeaconService extends Service {


    /**
     * Intent extra key, matching the literal AppBuilderBootReceiver puts its list under.
     */
    public static final String ARG_BEACONS = "beacons";
    /**
     * How often the list of visited beacons is cleaned up. Currently every 3 minutes.
     */
    private static final int REFRESH_INTERVAL = 3 * 60 * 1000;
    private static final String TAG = SensoroBeaconService.class.getSimpleName();

    /**
     * List of already detected beacons. Used to avoid notifying user multiple times for a beacon that's always visible.
     */
    private final List<String> visitedBeacons = new ArrayList<>();

    /**
     * Sensoro Manager
     */
    private SensoroManager sensoroManager;

    /**
     * List of available beacons
     */
    private ArrayList<Beacons> beacons = new ArrayList<>();
    /**
     * Used to clean up the list of detected visited beacons periodically
     */
    private Timer clearBeaconsTimer;
    /**
     * Receivers registered on the application context, unregistered in onDestroy
     */
    private BroadcastReceiver bluetoothReceiver;
    /**
     * Stays null unless onCreate found the device offline, which is why onDestroy checks it before
     * unregistering.
     */
    private BroadcastReceiver networkStateReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        // The manager must exist before the Bluetooth receiver or the start below can call it.
        configureSensoroManager();

        // Configured periodic visited beacon list clean up
        startClearBeaconsJob();

        // If we don't get the beacon from the other component
        // Load them from the server
        if (beacons.isEmpty()) {
            // onCreate runs before onStartCommand, so the field still holds its initial empty list
            // here and the server fetch starts whenever the device is online, even if the start
            // intent carries beacons.
            if (isOnline(getApplicationContext())) {
                reloadBeacons();
            } else {
                configureNetworkStateReceiver();
            }
        }

        // Monitor event related to the Bluetooth state: start Sensoro
        // when Bluetooth turns ON and stop it when Bluetooth turns OFF
        configureBluetoothBroadcastReceiver();

        // Start Sensoro right away if Bluetooth is already ON
        if (isBluetoothEnabled()) {
            Log.d(TAG,"Bluetooth enabled - starting sensoro");
            try {
                // Any exception from the start is logged and reported while the service keeps
                // running, so a later STATE_ON broadcast gets another try.
                sensoroManager.startService();
            } catch (Exception e) {
                e.printStackTrace();
                LogCollector.sendLogs("Error starting sensoro service.");
            }
        }

        Log.d(TAG, "Sensoro beacon service initialized.");
        LogCollector.sendLogs("Sensoro beacons service initialized.");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // If we receive beacons set them
        if (intent != null && intent.getSerializableExtra(ARG_BEACONS) != null) {
            // The whole list is replaced, not merged, and an intent without the extra keeps the
            // current list. The cast is unchecked.
            beacons = (ArrayList<Beacons>) intent.getSerializableExtra(ARG_BEACONS);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void reloadBeacons() {
        Log.d(TAG, "No beacons provided. Retrieving form the server...");

        SharedPreferences prefs = SharedPrefs.getSharedPreferences(getApplicationContext());
        // Without a stored APP_ID nothing is fetched and the service keeps running with no rules.
        String appID = prefs.getString("APP_ID", "");

        if (!TextUtils.isEmpty(appID)) {
            GetBeaconsRequest requestBeacons = new GetBeaconsRequest(appID);
            String request = Utils.getJsonRequest(requestBeacons);

            // The callback runs later, so by then the field may hold a list supplied by
            // onStartCommand. Results are added to whichever list is current.
            Utils.getApiService().getBeacons(new TypedJsonString(request), new Callback<GetBeaconsResponse>() {
                @Override
                public void success(GetBeaconsResponse getBeaconsResponse, Response response) {
                    // A non-empty result is appended. An empty result with status 0 means there
                    // are no beacons to watch, so the service stops itself. An empty result with
                    // any other status leaves it running.
                    if (!getBeaconsResponse.getBeacons().isEmpty()) {
                        beacons.addAll(getBeaconsResponse.getBeacons());
                    } else if (getBeaconsResponse.getStatus() == 0) {
                        // If there are no beacons and there's no error status code - stop the service
                        stopSelf();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e(TAG, error.getMessage());
                }
            });

        } else {
            Log.e(TAG, "Failed to retrieve the app id from the shared preferences");
        }
    }

    private boolean isBluetoothEnabled() {
        // A null adapter means the device has no Bluetooth, which counts as disabled.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            return true;
        }

        return false;
    }

    private void startClearBeaconsJob() {
        clearBeaconsTimer = new Timer();
        // Delay 0 runs the first clear at once, then every REFRESH_INTERVAL (180000 ms). The Timer
        // runs on its own thread, hence the lock shared with onUpdateBeacon.
        clearBeaconsTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Lock the list in order to avoid concurrent modification
                synchronized (visitedBeacons) {
                    // Removes every entry so each beacon can notify again.
                    while (!visitedBeacons.isEmpty()) {
                        visitedBeacons.remove(0);
                    }
                }
            }
        }, 0, REFRESH_INTERVAL);
    }

    private void configureSensoroManager() {
        sensoroManager = SensoroManager.getInstance(getApplicationContext());
        sensoroManager.setCloudServiceEnable(false);
        sensoroManager.setBeaconManagerListener(new BeaconManagerListener() {
            @Override
            public void onNewBeacon(Beacon beacon) {
                Log.d(TAG, "New beacon: " + beacon.getSerialNumber());
            }

            @Override
            public void onGoneBeacon(Beacon beacon) {
                Log.d(TAG, "Beacon gone: " + beacon.getSerialNumber());
            }

            @Override
            public void onUpdateBeacon(ArrayList<Beacon> beacons) {
                Log.d(TAG, "OnUpdateBeacon");

                // Holding the lock for the whole batch keeps the timer from clearing the list in
                // the middle of matching.
                synchronized (visitedBeacons) {
                for (Beacon beacon : beacons) {
                    Log.d(TAG, "Processing beacon: " + beacon.getSerialNumber() + "/" + beacon.getMajor() + "/" + beacon.getMinor());
                    // If the beacon has not been processed already by the us
                    // then check if it matches any in the list
                    if (!visitedBeacons.contains(beacon.getSerialNumber())) {
                        // Every configured group is checked, so one beacon can fire actions from
                        // several groups in the same pass, and its serial may be added more than
                        // once. The clear loop handles that by removing until the list is empty.
                        for (Beacons beaconActions : SensoroBeaconService.this.beacons) {
                            // Major must match. A range of 0 means any distance; otherwise
                            // the reported distance must be within the range. For example, range 2
                            // matches accuracy 1.0 but not 3.5.
                            if (beaconActions.getMajor() == beacon.getMajor() && (beaconActions.getRange() == 0 || beaconActions.getRange() >  beacon.getAccuracy())) {
                                for (BeaconAction action : beaconActions.getActions()) {
                                    // A matching minor shows the action and marks the serial
                                    // visited. A beacon that fits the major and range but no minor
                                    // is not marked, so it is checked again on every update.
                                    if (beacon.getMinor().equals(action.getMinor())) {
                                        createNotification(action);
                                        visitedBeacons.add(beacon.getSerialNumber());
                                    }
                                }
                            }
                        }
                    }
                }
                }
            }
        });

        Log.d(TAG, "Sensoro manager configured.");
    }

    private void configureBluetoothBroadcastReceiver() {

        BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only STATE_OFF and STATE_ON act. The turning-on and turning-off states and the
                // ERROR default pass through the switch unchanged.
                if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch(state){
                        case BluetoothAdapter.STATE_OFF:
                            sensoroManager.stopService();
                            break;
                        case BluetoothAdapter.STATE_ON:
                            try {
                                sensoroManager.startService();
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogCollector.sendLogs("Failed to start Sensoro manager while Bluetooth was ON");
                            }
                            break;
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered on the application context, so onDestroy unregisters it from the same
        // context.
        getApplicationContext().registerReceiver(mReceiver, filter);
        bluetoothReceiver = mReceiver;
        Log.d(TAG, "Bluetooth State Broadcast Receiver registered");
    }

    private void configureNetworkStateReceiver() {
        BroadcastReceiver networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every connectivity broadcast while online and still without beacons starts
                // another fetch. Once beacons arrive the receiver does nothing, but it stays
                // registered until onDestroy.
                if (isOnline(context) && beacons.isEmpty()) {
                    reloadBeacons();
                }
            }
        };

        IntentFilter filter= new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getApplicationContext().registerReceiver(networkReceiver, filter);
        networkStateReceiver = networkReceiver;
    }

    public boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Online means there is an active network that reports itself connected, and no active
        // network counts as offline.
        return netInfo != null && netInfo.isConnected();
    }

    private void createNotification(BeaconAction action) {
        Context context = getBaseContext();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, SplashScreenActivity.class);
        // The launch comes from a service context, not an activity, so the activity needs a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The target app item id becomes the feature extra. The item extra is added only for a
        // positive target item id, so a value of 0 or less leaves it out.
        intent.putExtra("REQUESTED_FEATURE", action.getTargetAppItemID().toString());

        if (action.getTargetItemID() > 0) {
            intent.putExtra("REQUESTED_ITEM", action.getTargetItemID().toString());
        }

        // Using the action id as both request code and notification id gives each action its own
        // pending intent and notification. Different actions never replace each other, while the
        // same action firing again updates its existing notification.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, action.getID().intValue(), intent, 0);

        // DEFAULT_ALL applies the default sound, vibration and lights, and the notification is
        // posted at high priority.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_push_notification)

                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))

                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setContentTitle(action.getTargetAppItemName())
                .setContentText(action.getTargetItemName())

                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        notificationManager.notify(action.getID().intValue(), builder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Every field used here is set in onCreate, so this relies on onCreate having completed.
        sensoroManager.stopService();
        clearBeaconsTimer.cancel();
        getApplicationContext().unregisterReceiver(bluetoothReceiver);
        if (networkStateReceiver != null) {
            getApplicationContext().unregisterReceiver(networkStateReceiver);
        }

        LogCollector.sendLogs("Sensoro beacons service destroyed.");

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns null.
        return null;
    }
}
