// Stand-in for the Fabric SDK (io.fabric.sdk.android.Fabric): starts the kits it is given. Crash
// reporting is a service that is not here, so starting does nothing.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Crashlytics... kits) {
    }
}
