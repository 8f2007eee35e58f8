// Stand-in for the Google Maps Android API (com.google.android.gms.maps.GoogleMap). No map is drawn:
// the map's view lists the camera and one row per marker it was given. Tapping a row is a tap on
// that marker (the marker click listener runs; unless it returns true the row opens its info
// window, title and snippet). The "My location" button shows while the location layer is on.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    private final FrameLayout frame;
    private final LinearLayout rows;
    private final TextView cameraView;
    private final Button myLocationButton;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;

    GoogleMap(FrameLayout frame) {
        this.frame = frame;
        Context context = frame.getContext();
        frame.setBackgroundColor(Color.rgb(224, 236, 214));
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        cameraView = new TextView(context);
        cameraView.setText("Map");
        cameraView.setTextColor(Color.BLACK);
        rows.addView(cameraView);
        myLocationButton = new Button(context);
        myLocationButton.setText("My location");
        myLocationButton.setVisibility(View.GONE);
        myLocationButton.setOnClickListener(v -> {
            if (myLocationButtonClickListener != null) {
                myLocationButtonClickListener.onMyLocationButtonClick();
            }
        });
        rows.addView(myLocationButton);
        frame.addView(rows);
    }

    public Marker addMarker(final MarkerOptions options) {
        final Marker marker = new Marker(options);
        final TextView row = new TextView(frame.getContext());
        row.setText("\u25CF " + options.getTitle());
        row.setTextColor(Color.rgb(176, 0, 32));
        row.setPadding(0, 8, 0, 8);
        row.setOnClickListener(v -> {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                row.setText("\u25CF " + options.getTitle() + (options.getSnippet() == null ? "" : "\n" + options.getSnippet()));
            }
        });
        rows.addView(row);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraView.setText("Map camera: " + update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** The stand-in is loaded once its view is laid out, so the callback runs after that. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        frame.post(callback::onMapLoaded);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
