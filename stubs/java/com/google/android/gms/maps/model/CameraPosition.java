// Stand-in for the Google Maps Android API (com.google.android.gms.maps.model.CameraPosition): the
// point the map looks at and its zoom level.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    private final LatLng target;
    private final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }

    @Override
    public String toString() {
        return target + " zoom " + zoom;
    }
}
