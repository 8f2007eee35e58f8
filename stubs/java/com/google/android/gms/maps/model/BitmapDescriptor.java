// Stand-in for the Google Maps Android API (com.google.android.gms.maps.model.BitmapDescriptor):
// names the image of a marker; the map stand-in draws no images.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
