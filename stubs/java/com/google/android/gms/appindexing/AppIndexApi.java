// Stand-in for Google App Indexing (com.google.android.gms.appindexing.AppIndexApi): the start and
// end of a user's view of a screen are only written to the log; no index service exists here.
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndexApi {
    private static final String TAG = "AppIndex";

    AppIndexApi() {
    }

    public void start(GoogleApiClient client, Action action) {
        Log.d(TAG, "start " + action);
    }

    public void end(GoogleApiClient client, Action action) {
        Log.d(TAG, "end " + action);
    }
}
