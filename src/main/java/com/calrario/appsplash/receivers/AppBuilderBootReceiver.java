/*
 * Starts the beacon service whenever this receiver gets a broadcast, passing an empty beacon list
 * under the "beacons" extra.
 */
package com.calrario.appsplash.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calrario.appsplash.model.features.Beacons;
import com.calrario.appsplash.services.SensoroBeaconService;

import java.util.ArrayList;

public class AppBuilderBootReceiver extends BroadcastReceiver {


    private static final String TAG = "AppBuilderBootReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {

        Intent sensoroServiceIntent = new Intent(context, SensoroBeaconService.class);

        // Start with an empty list of beacons
        ArrayList<Beacons> beaconsList = new ArrayList<>();

        // An empty list is still a non-null extra, so the service's onStartCommand replaces its
        // current beacon list with this one. The server fetch is decided earlier, in the service's
        // onCreate.
        sensoroServiceIntent.putExtra("beacons", beaconsList);
        context.startService(sensoroServiceIntent);

        Log.d(TAG,"Starting sensoro service");
    }
}
