// Stand-in for the Sensoro beacon SDK (com.sensoro.beacon.kit.Beacon): one beacon in range, with
// its serial number, major and minor numbers and its distance estimate in metres.
package com.sensoro.beacon.kit;

public final class Beacon {
    private final String serialNumber;
    private final int major;
    private final Integer minor;
    private final double accuracy;

    public Beacon(String serialNumber, int major, int minor, double accuracy) {
        this.serialNumber = serialNumber;
        this.major = major;
        this.minor = minor;
        this.accuracy = accuracy;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getMajor() {
        return major;
    }

    public Integer getMinor() {
        return minor;
    }

    public double getAccuracy() {
        return accuracy;
    }
}
