package com.calrario.appsplash.utility.net;

import com.calrario.appsplash.model.features.Beacons;
import com.calrario.appsplash.model.net.BaseResponse;

import java.util.List;

/**
 * The app's beacons; the list is empty, not missing, when there are none.
 */
public class GetBeaconsResponse extends BaseResponse {
    private List<Beacons> beacons;

    public List<Beacons> getBeacons() {
        return beacons;
    }
}
