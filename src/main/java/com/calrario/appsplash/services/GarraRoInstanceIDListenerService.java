package com.calrario.appsplash.services;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.calrario.appsplash.activities.Main;

/**
 * Handle the registration new GCM registration ID when it's refreshed
 */
public class GarraRoInstanceIDListenerService extends FirebaseInstanceIdService {

    private static final String TAG = "GarraRoInstanceIDLS";

    /**
     * Called when the InstanceID token is generated or updated.
     */
    @Override
    public void onTokenRefresh() {
        // Send the new token to the server once the application is initialized
        if (Main.application != null) {
            // RegistrationIntentService reads the session id from Main.application. While that is
            // null, this refresh is not sent.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }
}
