// Stand-in for the Google Maps Android API (com.google.android.gms.maps.CameraUpdate): where a
// camera move takes the map, either a position or a box to fit with a padding in pixels.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }

    @Override
    public String toString() {
        return position != null ? position.toString() : bounds + " padding " + padding;
    }
}
