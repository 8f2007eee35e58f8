/*
 * Handles incoming Firebase data messages. Each message's body, title and feature are wrapped in a
 * Notification stamped with the current time. That Notification is appended as one JSON line to
 * the private file news.json, acknowledged to the backend with a blocking call, and shown as a
 * notification that opens the splash screen. The acknowledgement reads the registration id stored
 * under RegistrationIntentService.SAVED_INSTANCE_ID through SharedPrefs. These steps run in that
 * order for every message, and the confirmationSent flag is reset before each acknowledgement.
 */
package com.calrario.appsplash.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.garraro.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.calrario.appsplash.activities.SplashScreenActivity;
import com.calrario.appsplash.model.Notification;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.NotificationReceivedRequest;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class GarraRoGcmListenerService extends FirebaseMessagingService {
    public static final int NOTIFICATION_ID = 1;
    private static final String TAG = GarraRoGcmListenerService.class.getSimpleName();

    /**
     * Instance field, so it resets whenever the service instance is recreated. Confirmation is
     * sent at most once per message.
     */
    boolean confirmationSent = false;
    /**
     * Called when message is received.
     *
     * @param remoteMessage the message that was received.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is read, and a missing key yields null.
        String message = remoteMessage.getData().get("body");
        String title = remoteMessage.getData().get("title");
        String feature = remoteMessage.getData().get("feature");

        // A missing or empty feature falls back to "Notifications", so the splash screen always
        // receives a non-empty feature extra.
        if (TextUtils.isEmpty(feature)) {
            feature = "Notifications";
        }

        Notification news = new Notification(title, message, feature, Notification.DATE_FORMAT.format(new Date()));

        saveNotification(news);
        // Because the flag is reset just before the single call, each message gets exactly one
        // confirmation attempt.
        confirmationSent = false;
        // The message title is sent as the notification identifier in the request.
        confirmNotificationReceived(title);
        sendNotification(news);

        Log.i(TAG, "Received: " + remoteMessage.toString());
    }

    private void saveNotification(Notification news) {
        try {
            // MODE_APPEND keeps earlier entries, so the file holds one JSON object per line and
            // can be read back line by line.
            FileOutputStream fOut = openFileOutput("news.json", Context.MODE_APPEND);

            String notification = new Gson().toJson(news);

            fOut.write(notification.getBytes());
            fOut.write(System.getProperty("line.separator").getBytes());

            fOut.close();
        } catch (IOException e){
            // A write failure is only printed, and the message is still confirmed and shown.
            e.printStackTrace();
        }
    }

    private void confirmNotificationReceived(String notificationID) {
        if (!confirmationSent) {

            SharedPreferences preferences = SharedPrefs.getSharedPreferences(getApplicationContext());
            // With no stored id the request goes out with an empty string.
            String GCMRegistrationID = preferences.getString(RegistrationIntentService.SAVED_INSTANCE_ID, "");

            NotificationReceivedRequest request = new NotificationReceivedRequest(notificationID, GCMRegistrationID);
            try {
                // This is a blocking call that returns the parsed response. Network or HTTP errors
                // surface as runtime exceptions, which the catch below logs so the notification
                // step still runs.
                BaseResponse response = Utils.getApiService().markPushNotificationAsReceived(new TypedJsonString(Utils.getJsonRequest(request)));
                Log.d(TAG,"MarkPushNotificationAsReceived: " + response.getStatusMessage());
                // Set only after a response arrives, so a failed call leaves the flag false.
                confirmationSent = true;
            } catch (RuntimeException e) {
                Log.e(TAG, "MarkPushNotificationAsReceived failed", e);
            }
        }
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     */
    private void sendNotification(Notification notification) {

        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Feature and title travel as extras so the splash screen can route the tap.
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.putExtra("REQUESTED_FEATURE", notification.getFeature());
        intent.putExtra("PUSH_TITLE", notification.getTitle());

        // Request code 0 with FLAG_CANCEL_CURRENT lets a newer message's intent replace the older
        // one.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT
                        | PendingIntent.FLAG_CANCEL_CURRENT);

        // The vibration pattern alternates wait and vibrate in milliseconds: start at once,
        // vibrate 1 s, pause 0.5 s, vibrate 1 s.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_push_notification)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))

                .setVibrate(new long[]{0 , 1000 , 500 , 1000})
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)

                .setContentTitle(notification.getTitle())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getMessage()))

                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setContentText(notification.getMessage());


        // Fixed id 1 means each push replaces the previous push notification.
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
