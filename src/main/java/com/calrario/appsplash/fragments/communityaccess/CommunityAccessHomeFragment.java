/*
 * Shows the logged-in user's greeting, address and any non-empty phone numbers, and offers one
 * main button whose target fragment depends on the user's level. For users whose level is not 2 it
 * also offers a QR scanner; the scanned text is sent to a web service, and the reply is shown in a
 * dialog or a toast. When the feature has beacons enabled, every onStart walks a chain that ends
 * in the beacon scanner running: location permission, then a Bluetooth state receiver, then
 * Bluetooth itself. onStop undoes that chain. While scanning, the first update reporting two or
 * more beacons sends one fixed SMS, and the send is re-armed once fewer than two are reported. The
 * communityAccess field must be present before onCreate, either from setCommunityAccess or from
 * the saved state.
 */
package com.calrario.appsplash.fragments.communityaccess;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garraro.R;
import com.facebook.FacebookSdk;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.QrScanActivity;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.features.CommunityAccess;
import com.calrario.appsplash.model.net.ValidateGuestVisitRequest;
import com.calrario.appsplash.model.net.ValidateGuestVisitResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.sensoro.beacon.kit.Beacon;
import com.sensoro.beacon.kit.BeaconManagerListener;
import com.sensoro.cloud.SensoroManager;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The screenName field written in onCreateView is inherited from GarraroContactFragment.
 */
public class CommunityAccessHomeFragment extends GarraroContactFragment {

    private static final String TAG = CommunityAccessHomeFragment.class.getSimpleName();
    /**
     * Request codes for permission and activity results; they must differ from each other and from
     * SCAN_INTENT_CODE, because onActivityResult tells the Bluetooth request and the scan apart
     * only by these values.
     */
    private static final int MY_PERMISSION_REQUEST_ACCESS_FINE_LOCATION = 1;
    private static final int MY_REQUEST_ENABLE_BLUETOOTH = 2;
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS = 3;

    public static final int SCAN_INTENT_CODE = 0;

    /**
     * Key under which the scanning activity must put the QR text in its result intent, read in
     * onActivityResult.
     */
    public static final String SCAN_CONTENTS_KEY = "CONTENTS";
    private static final String STATE_FEATURE = "communityAccess";

    private Button button;
    private CommunityAccess communityAccess;
    private IntentFilter filterBluetoothActionStateChanged;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;
    /**
     * phoneNo and message hold the pending SMS so that onRequestPermissionsResult can send it once
     * the user grants permission.
     */
    private String message;
    /**
     * Latch that allows one SMS per run of updates with two or more beacons; onUpdateBeacon clears
     * it when fewer than two are seen.
     */
    private boolean smsSent = false;
    private String phoneNo;
    private SensoroManager sensoroManager;
    private boolean isBluetoothEnabled;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Registration happens only in enableBluetoothAndStartSensoro, which may never run, for
     * example when location permission is denied, so onStop checks this flag before unregistering.
     */
    private boolean isReceiverRegistered = false;
    private Button guestScannerButton;

    private TextView greetingTextView;
    private TextView addressTextView;
    private TextView homePhoneTextView;
    private TextView workPhoneTextView;
    private TextView cellPhoneTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate()");

        // A fragment the system recreates gets no setCommunityAccess call, so the feature comes
        // back from the saved state.
        if (savedInstanceState != null) {
            communityAccess = (CommunityAccess) savedInstanceState.getSerializable(STATE_FEATURE);
        }

        // communityAccess must be non-null here; a fragment neither given a feature nor restored
        // from state fails on this call.
        if (communityAccess.isBeaconEnabled()) {

            initSensoroManager();

            // While registered, the receiver follows Bluetooth being switched off or on outside
            // the app and stops or restarts the scanner to match; the turning-on and turning-off
            // states are ignored.
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                        // ERROR is the fallback when the extra is missing and matches neither
                        // case, so such a broadcast does nothing.
                        switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR))
                        {
                            case BluetoothAdapter.STATE_OFF:
                                stopSensoroManager();
                                break;
                            case BluetoothAdapter.STATE_ON:
                                startSensoroService();
                                break;
                        }
                    }
                }
            };

            filterBluetoothActionStateChanged = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Uses the feature title both for the inherited screen name and for the activity title
        // bar.
        screenName = communityAccess.getTitle();

        getActivity().setTitle(communityAccess.getTitle());

        return inflater.inflate(R.layout.community_access_home, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The lookups go through the activity's view hierarchy, which by this callback contains
        // the layout inflated in onCreateView.
        greetingTextView = (TextView)getActivity().findViewById(R.id.greetingTextView);
        addressTextView = (TextView)getActivity().findViewById(R.id.addressTextView);
        homePhoneTextView = (TextView)getActivity().findViewById(R.id.homePhoneTextView);
        workPhoneTextView = (TextView)getActivity().findViewById(R.id.workPhoneTextView);
        cellPhoneTextView = (TextView)getActivity().findViewById(R.id.cellPhoneTextView);

        button = (Button)getActivity().findViewById(R.id.button);
        guestScannerButton = (Button)getActivity().findViewById(R.id.guestScannerButton);

        // A null Main.user takes the logged-out branch below, so no user field is read in that
        // case.
        if (Main.user != null) {
            greetingTextView.setText("Hi " + Main.user.getFirstName() + " " +
                    Main.user.getLastName());

            // For example, address1 "12 Oak St", city "Springfield", state "IL" and ZIP "62701"
            // give "12 Oak St" on one line and "Springfield, IL 62701" on the next.
            String address = Main.user.getAddress1() + "\n" + Main.user.getCity() +
                    ", " + Main.user.getState() + " " + Main.user.getZIP();
            addressTextView.setText(address);
            // A null or empty number hides its view with GONE, so the view takes no space in the
            // layout.
            if (Main.user.getHomePhone() != null && !"".equals(Main.user.getHomePhone())) {
                homePhoneTextView.setText(Main.user.getHomePhone());
            } else {
                homePhoneTextView.setVisibility(View.GONE);
            }

            if (Main.user.getWorkPhone() != null && !"".equals(Main.user.getWorkPhone())) {
                workPhoneTextView.setText(Main.user.getWorkPhone());
            } else {
                workPhoneTextView.setVisibility(View.GONE);
            }

            if (Main.user.getCellPhone() != null && !"".equals(Main.user.getCellPhone())) {
                cellPhoneTextView.setText(Main.user.getCellPhone());
            } else {
                cellPhoneTextView.setVisibility(View.GONE);
            }

            //if the user is a guard, show the Validate Guest button, otherwise
            //show the Invite button and the guest scanner
            if (Main.user.getLevel() == 2) {
                button.setText(getString(R.string.validate_guest));
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CommunityGuardFragment fragment = CommunityGuardFragment.newInstance(communityAccess);
                        fragment.setHasContactMenu(true);

                        // Replaces the content frame and adds the change to the back stack, so
                        // Back returns to this screen; the four animations cover entering,
                        // exiting, and the reverse pair used on Back.
                        getFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                        R.anim.enter_from_left, R.anim.exit_to_right)
                                .replace(R.id.content_frame, fragment)
                                .addToBackStack(null)
                                .commit();
                    }
                });
            } else {
                button.setText(getString(R.string.invite));
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CommunityAccessFragment communityAccessFragment =
                                CommunityAccessFragment.newInstance(communityAccess);
                        communityAccessFragment.setHasContactMenu(true);

                        getFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                        R.anim.enter_from_left, R.anim.exit_to_right)
                                .replace(R.id.content_frame, communityAccessFragment)
                                .addToBackStack(null)
                                .commit();
                    }
                });

                // Only this branch makes the scanner button visible and gives it a listener.
                guestScannerButton.setVisibility(View.VISIBLE);
                guestScannerButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), QrScanActivity.class);
                        // Started from the fragment rather than the activity, so the result comes
                        // back to this fragment's onActivityResult under SCAN_INTENT_CODE.
                        startActivityForResult(intent, SCAN_INTENT_CODE);
                    }
                });
            }
        } else {
            // Only the main button is hidden here; the scanner button is left as the layout sets
            // it.
            greetingTextView.setText("Hi stranger. Please log in.");
            button.setVisibility(View.GONE);
        }

        // Runs in both branches, so the theme colours apply whether or not a user is logged in.
        applyTheme();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Pairs with onStop, so scanning is set up again each time the fragment becomes visible.
        if (communityAccess.isBeaconEnabled()) {
            attemptToStartSensoroScanning();
        }
    }

    @Override
    public void onStop() {

        // Stops the scanner and drops the receiver while the fragment is not visible, so no
        // Bluetooth broadcast or beacon update is acted on until the next onStart.
        if (communityAccess.isBeaconEnabled()) {
            stopSensoroManager();
            if (isReceiverRegistered) {
                getActivity().unregisterReceiver(broadcastReceiver);
                isReceiverRegistered = false;
            }
        }

        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each case reads only the first result, matching the single permission asked for with
        // each request code.
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_ACCESS_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.d(TAG, "Access Fine Location permission was granted.");

                    //now we can enable Bluetooth and start Sensoro manager
                    enableBluetoothAndStartSensoro();
                    // Both break and return end the method here, since this switch is its last
                    // statement.
                    break;
                } else {
                    Log.d(TAG, "Access Fine Location permission denied.");
                    return;
                }
            }

            case MY_PERMISSIONS_REQUEST_SEND_SMS: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.d(TAG, "Send message permission was granted.");

                    // Sends the number and text stored by attemptToSendSMS before it asked for
                    // permission.
                    sendSMS(phoneNo, message);
                } else {
                    Log.d(TAG, "Send message permission denied.");
                    return;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On RESULT_CANCELED the receiver stays registered, so if Bluetooth is later turned on
        // from the system settings it still starts the scanner.
        if (requestCode == MY_REQUEST_ENABLE_BLUETOOTH) {

            if (resultCode == Activity.RESULT_OK) {

                Log.v(TAG, "Bluetooth enabled.");

                isBluetoothEnabled = true;
                startSensoroService();

            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.v(TAG, "Bluetooth not enabled.");

                isBluetoothEnabled = false;
            }
        }

        if (requestCode == SCAN_INTENT_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                // The result intent is read only on RESULT_OK.
                String qrCode = data.getStringExtra(SCAN_CONTENTS_KEY);

                validateGuestVisit(qrCode);
            }
        }

    }

    private void initSensoroManager() {
        Log.d(TAG, "Initializing SensoroManager.");

        // Takes the application context from FacebookSdk instead of the activity, so the manager
        // is not tied to this fragment's activity.
        sensoroManager = SensoroManager.getInstance(FacebookSdk.getApplicationContext());
        sensoroManager.setCloudServiceEnable(false);
        sensoroManager.setBeaconManagerListener(new BeaconManagerListener() {

            // Fixed text and destination sent when the beacon condition below is met.
            private String SMS_MESSAGE = "$PASSWORD*rly1*pls";
            private String GSM_MODULE_NUMBER = "0555550100";

            @Override
            public void onNewBeacon(Beacon beacon) {
            }

            @Override
            public void onGoneBeacon(Beacon beacon) {
            }

            @Override
            public void onUpdateBeacon(ArrayList<Beacon> beacons) {

                // For reported counts 1, 2, 3, 2, 1, 2, one SMS goes out at the first 2 and none
                // at 3 or at the second 2; then 1 clears the latch and the last 2 sends again.
                if (beacons.size() < 2) {
                    smsSent = false;
                }

                if ((beacons.size() >= 2) && !smsSent) {
                    // The latch is set right after the attempt, whatever the permission check
                    // decides, so a new attempt needs the count to drop below two first.
                    attemptToSendSMS(GSM_MODULE_NUMBER, SMS_MESSAGE);
                    smsSent = true;
                }
            }
        });
    }

    private void startSensoroService() {
        Log.d(TAG, "Starting SensoroService.");

        // sensoroManager stays null when beacons are disabled, because initSensoroManager runs
        // only from onCreate's beacon branch.
        if (sensoroManager != null) {
            // Exceptions from the library are logged and swallowed, so a failed start does not end
            // the lifecycle callback that called it.
            try {
                sensoroManager.startService();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private void stopSensoroManager() {
        Log.d(TAG, "Stopping SensoroService.");

        if (sensoroManager != null) {
            try {
                sensoroManager.stopService();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks if Bluetooth is enabled.
     * @return boolean Returns true if Bluetooth is enabled.
     */
    private boolean isBluetoothEnabled() {

        // From API 18 the adapter comes from BluetoothManager, on older versions from the default
        // adapter; a device with no adapter makes this return false.
        bluetoothManager = (BluetoothManager) getActivity().getSystemService(
                Context.BLUETOOTH_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        } else {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    private void requestBluetoothEnabling() {

        Log.d(TAG, "Requesting user to enable Bluetooth.");

        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The user's answer arrives in onActivityResult under MY_REQUEST_ENABLE_BLUETOOTH.
        startActivityForResult(enableBtIntent, MY_REQUEST_ENABLE_BLUETOOTH);
    }

    protected void attemptToSendSMS(String phoneNo, String message) {

        Log.d(TAG, "Requesting user permission to send SMS.");

        // Stored before any permission check, so the asynchronous grant path can still send the
        // same message.
        this.phoneNo = phoneNo;
        this.message = message;
        // Here, getActivity() is the current activity
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            // Runtime permissions exist only from API 23, so older versions send straight away.
            Log.v(TAG, "Android version previous to Marshmallow, permission to send SMS is " +
                    "implicitly granted.");

            sendSMS(phoneNo, message);
        } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.SEND_SMS)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.SEND_SMS)) {

                Log.v(TAG, "Show explanation to user *asynchronously*");

                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

            } else {

                // No explanation needed, we can request the permission.
                Log.v(TAG, "No explanation needed, we can request permission to send SMS.");

                // The fragment's requestPermissions routes the answer to this fragment's
                // onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.SEND_SMS},
                        MY_PERMISSIONS_REQUEST_SEND_SMS);
            }
        } else {
            // Permission to send SMS has already been granted.
            Log.v(TAG, "Permission to send SMS already granted.");

            sendSMS(phoneNo, message);
        }
    }

    private void sendSMS(String phoneNo, String message) {

        Log.d(TAG, "Sending SMS.");

        SmsManager smsManager = SmsManager.getDefault();
        // Passing null for both pending intents means no sent or delivery status is reported back.
        smsManager.sendTextMessage(phoneNo, null, message, null, null);

        // Posting to the UI thread lets the toast show correctly whichever thread this method is
        // called from.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), "Request to open gate sent! (SMS sent)",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void enableBluetoothAndStartSensoro() {

        // The receiver is registered before Bluetooth is checked, so the switch to on after the
        // user accepts the enable request is also seen; on that path startSensoroService can be
        // reached both from the receiver and from onActivityResult.
        getActivity().registerReceiver(broadcastReceiver, filterBluetoothActionStateChanged);
        isReceiverRegistered = true;

        if (!isBluetoothEnabled()) {
            requestBluetoothEnabling();
        } else {
            startSensoroService();
        }
    }

    /**
     * Entry point of the scanning chain, called from onStart; every granted path ends in
     * enableBluetoothAndStartSensoro.
     */
    public void attemptToStartSensoroScanning() {

        Log.d(TAG, "Requesting user permission to access fine location.");

        // Here, getActivity() is the current activity
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            Log.v(TAG, "Android version previous to Marshmallow, permission to access fine " +
                    "location is implicitly granted.");

            // On these versions location is granted at install time, so no request is made.
            enableBluetoothAndStartSensoro();
        } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                Log.v(TAG, "Show explanation to user *asynchronously*");

                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

            } else {

                // No explanation needed, we can request the permission.
                Log.v(TAG, "No explanation needed, we can request permission to access " +
                        "fine location.");

                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSION_REQUEST_ACCESS_FINE_LOCATION);

                // MY_PERMISSION_REQUEST_ACCESS_FINE_LOCATION is an
                // app-defined int constant. The callback method gets the
                // result of the request.
            }
        } else {
            // Permission to access fine location has already been granted.
            Log.v(TAG, "Permission to access fine location already granted.");

            enableBluetoothAndStartSensoro();
        }
    }

    private void applyTheme() {
        // getView is non-null here because onCreateView has already returned the inflated layout.
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        greetingTextView.setTextColor(Colors.titlesColor);
        addressTextView.setTextColor(Colors.mainTextsColor);
        homePhoneTextView.setTextColor(Colors.mainTextsColor);
        cellPhoneTextView.setTextColor(Colors.mainTextsColor);
        workPhoneTextView.setTextColor(Colors.mainTextsColor);
        button.setTextColor(Colors.buttonsTextColor);
        // SRC_ATOP tints the button's background drawable while keeping its shape.
        button.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        // The scanner button uses fixed resource colours rather than the theme colours.
        guestScannerButton.setTextColor(getResources().getColor(R.color.white));
        guestScannerButton.getBackground().setColorFilter(getResources().getColor(R.color.red),
                PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Has to be called before the fragment is created; after a recreation the value comes from
     * onSaveInstanceState instead.
     */
    public void setCommunityAccess(CommunityAccess communityAccess) {
        this.communityAccess = communityAccess;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as a Serializable so that onCreate can restore it when the system recreates the
        // fragment.
        outState.putSerializable(STATE_FEATURE, communityAccess);
    }

    private void validateGuestVisit(String qrCode) {

        // The dialog cannot be cancelled, so it stays until one of the callbacks below dismisses
        // it.
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.register_visit));
        pDialog.setCancelable(false);

        pDialog.show();

        // The request carries the session ID, the feature's app item ID and the raw scanned text.
        ValidateGuestVisitRequest requestObj =
                new ValidateGuestVisitRequest(Main.application.getSessionID(),
                        communityAccess.getAppItemID(), qrCode);

        String jsonRequest = Utils.getJsonRequest(requestObj);
        // Retrofit 1 runs this Callback on Android's main thread, so the callbacks can touch
        // dialogs and toasts directly.
        Utils.getApiService().validateGuestVisit(new TypedJsonString(jsonRequest), new Callback<ValidateGuestVisitResponse>() {
            @Override
            public void success(ValidateGuestVisitResponse validateGuestVisitResponse, Response response) {

                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }

                // Status 0 shows a confirmation dialog; any other status shows the server's
                // message as a long toast.
                if (validateGuestVisitResponse.getStatus() == 0) {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                    alertDialogBuilder.setMessage(R.string.guest_scanned_ok)
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                } else {
                    Toast.makeText(getContext(), validateGuestVisitResponse.getStatusMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {

                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }

                // With no activity attached nothing is shown; otherwise an offline message is
                // shown if the connection is down, and a generic failure message if not.
                if (getActivity() != null && !Utils.isInternetAvailable(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.ws_call_failed), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
