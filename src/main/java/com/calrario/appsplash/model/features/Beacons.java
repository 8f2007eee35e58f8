package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.BeaconAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions of the beacons with one major number. A range of 0 means any distance; otherwise a
 * beacon triggers only when it is nearer than the range.
 */
public class Beacons extends Feature {
    private int major;
    private float range;
    private List<BeaconAction> actions = new ArrayList<>();

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public float getRange() {
        return range;
    }

    public void setRange(float range) {
        this.range = range;
    }

    public List<BeaconAction> getActions() {
        return actions;
    }
}
