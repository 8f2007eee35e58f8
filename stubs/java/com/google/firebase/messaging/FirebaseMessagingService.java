// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessagingService):
// an Android service that receives push messages. No push service exists here; a run hands a
// RemoteMessage to onMessageReceived of the app's subclass.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
