/*
 * Turns geofence transition broadcasts into a notification that opens the splash screen. onReceive
 * unpacks the event and logs the error code on failure. Otherwise it builds one notification per
 * triggering geofence, passing feature and item names parsed from the geofence request id as
 * extras. Every notification uses the same fixed id, so each one replaces the one before.
 */
package com.calrario.appsplash.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.garraro.R;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.calrario.appsplash.activities.SplashScreenActivity;

import java.util.List;

public class GeofencingReceiver extends BroadcastReceiver {

    private static final String TAG = GeofencingReceiver.class.getSimpleName();
    public static final int NOTIFICATION_ID = 2;

    @Override
    public void onReceive(Context context, Intent intent) {

        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event.hasError()) {
            int errorCode = event.getErrorCode();
            Log.e(TAG, "Geofencing error code: " + errorCode);
        } else {
            List<Geofence> triggeredGeofences = event.getTriggeringGeofences();
            // Every triggering geofence goes through the same notification id, so only the last
            // one in the list stays visible.
            for (Geofence geofence : triggeredGeofences) {
                createNotification(geofence, context);
            }
        }
    }

    private void createNotification(Geofence event, Context context) {

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, SplashScreenActivity.class);

        // Request id format: "<feature>|<item>"
        try {
            // For example "Menu|42" gives feature "Menu" and item "42". An id with no bar makes
            // actions[1] throw, which leaves only the feature extra set, and the notification is
            // still shown.
            String[] actions = event.getRequestId().split("\\|");
            intent.putExtra("REQUESTED_FEATURE", actions[0]);
            intent.putExtra("REQUESTED_ITEM", actions[1]);
        } catch (IndexOutOfBoundsException e){
            Log.e(TAG, "Geofence not correctly configured: " + event.getRequestId());
        }

        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching pending intent for
        // this activity, so only the newest extras survive. FLAG_ONE_SHOT lets it fire once.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT
                        | PendingIntent.FLAG_CANCEL_CURRENT);

        // Title and text are fixed strings, so nothing from the geofence reaches the visible text.
        String notificationTitle = "Geofence notification title";
        String message = "Geofence notification message";


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_push_notification)

                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))

                .setContentTitle(notificationTitle)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))

                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setContentText(message);


        // Id 2 keeps these apart from push notifications, which use id 1.
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
