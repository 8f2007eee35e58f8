// Stand-in for the Google Maps Android API (com.google.android.gms.maps.SupportMapFragment): a
// support fragment whose view is a plain FrameLayout holding the GoogleMap stand-in. Callbacks
// given to getMapAsync run on the main thread once that view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        map = new GoogleMap(frame);
        deliverMap();
        return frame;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        pendingCallbacks.add(callback);
        if (map != null) {
            deliverMap();
        }
    }

    private void deliverMap() {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<OnMapReadyCallback> callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
            for (OnMapReadyCallback callback : callbacks) {
                callback.onMapReady(map);
            }
        });
    }
}
