// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceIdService): an Android
// service told when the push token changes. A run calls onTokenRefresh of the app's subclass.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
