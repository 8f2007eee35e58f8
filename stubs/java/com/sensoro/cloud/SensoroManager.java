// Stand-in for the Sensoro beacon SDK (com.sensoro.cloud.SensoroManager). There is no Bluetooth
// radio here: a run says which beacons are near with SensoroManager.setNearBeacons(...). While the
// manager is started, its listener hears of each beacon that came (onNewBeacon) or went
// (onGoneBeacon) and then of all near ones (onUpdateBeacon), on the caller's thread; starting it
// reports the beacons already near.
package com.sensoro.cloud;

import android.content.Context;

import com.sensoro.beacon.kit.Beacon;
import com.sensoro.beacon.kit.BeaconManagerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SensoroManager {
    private static SensoroManager instance;
    private static List<Beacon> nearBeacons = new ArrayList<>();

    private BeaconManagerListener listener;
    private boolean started;

    private SensoroManager() {
    }

    public static synchronized SensoroManager getInstance(Context context) {
        if (instance == null) {
            instance = new SensoroManager();
        }
        return instance;
    }

    /** Tells the stand-in which beacons are in range now (none when called without beacons). */
    public static synchronized void setNearBeacons(Beacon... beacons) {
        List<Beacon> before = nearBeacons;
        nearBeacons = new ArrayList<>(Arrays.asList(beacons));
        if (instance != null && instance.started) {
            instance.report(before);
        }
    }

    /** The stand-in has no cloud service to switch. */
    public void setCloudServiceEnable(boolean enable) {
    }

    public void setBeaconManagerListener(BeaconManagerListener listener) {
        this.listener = listener;
    }

    public void startService() {
        synchronized (SensoroManager.class) {
            started = true;
            report(new ArrayList<>());
        }
    }

    public void stopService() {
        started = false;
    }

    private void report(List<Beacon> before) {
        if (listener == null) {
            return;
        }
        for (Beacon beacon : nearBeacons) {
            if (!contains(before, beacon)) {
                listener.onNewBeacon(beacon);
            }
        }
        for (Beacon beacon : before) {
            if (!contains(nearBeacons, beacon)) {
                listener.onGoneBeacon(beacon);
            }
        }
        listener.onUpdateBeacon(new ArrayList<>(nearBeacons));
    }

    private static boolean contains(List<Beacon> beacons, Beacon beacon) {
        for (Beacon b : beacons) {
            if (b.getSerialNumber().equals(beacon.getSerialNumber())) {
                return true;
            }
        }
        return false;
    }
}
