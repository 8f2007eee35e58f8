// Stand-in for the Sensoro beacon SDK (com.sensoro.beacon.kit.BeaconManagerListener): told by the
// manager which beacons came, went and are in range.
package com.sensoro.beacon.kit;

import java.util.ArrayList;

public interface BeaconManagerListener {
    void onNewBeacon(Beacon beacon);

    void onGoneBeacon(Beacon beacon);

    void onUpdateBeacon(ArrayList<Beacon> beacons);
}
