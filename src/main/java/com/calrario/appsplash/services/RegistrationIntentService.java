/*
 * Gets the current Firebase instance id token on the IntentService worker thread and registers it
 * with the backend for push notifications, unless it equals the saved one. The Retrofit callback
 * runs asynchronously. It saves the token under SAVED_INSTANCE_ID only when the server reports
 * status 0, so a failed or rejected attempt keeps the old value and the next run sends again.
 */
package com.calrario.appsplash.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.RegisterForPushNotificationsRequest;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handle the obtaining the new GCM registration ID.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    private static final String[] TOPICS = {"global"};
    /**
     * Preference key also read by the push message service to identify this device in receipt
     * confirmations.
     */
    public static final String SAVED_INSTANCE_ID = "savedInstanceID";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String token = FirebaseInstanceId.getInstance().getToken();
        Log.i(TAG, "GCM Registration Token: " + token);

        sendRegistrationToServer(token);
    }

    /**
     * Send the instance ID to the server unless it has already been sent.
     *
     * @param instanceID The new instance ID obtained from Firebase
     */
    private void sendRegistrationToServer(final String instanceID) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String savedInstanceID = sharedPreferences.getString(SAVED_INSTANCE_ID, "");

        // The saved value starts empty, so the first real token is always sent. An unchanged token
        // is skipped without a network call.
        if (!instanceID.equals(savedInstanceID)) {
            Log.d(TAG, "Sending new registration id to server");

            // Main.application must already be set because its session id goes into the request.
            // The second argument is passed as null.
            RegisterForPushNotificationsRequest request = new RegisterForPushNotificationsRequest(Main.application.getSessionID(), null, instanceID);
            Utils.getApiService().registerForPushNotifications(new TypedJsonString(Utils.getJsonRequest(request)), new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse baseResponse, Response response) {
                    // Only status 0 counts as success. Any other status just logs the server
                    // message and saves nothing.
                    if (baseResponse.getStatus() == 0) {
                        Log.i(TAG, "Registration ID sent");
                        // apply() writes asynchronously. The saved token is what later runs
                        // compare against.
                        sharedPreferences.edit().putString(SAVED_INSTANCE_ID, instanceID).apply();
                    } else {
                        Log.e(TAG, baseResponse.getStatusMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e(TAG, "Failed to send registration ID", error);
                }
            });
        }
    }
}
