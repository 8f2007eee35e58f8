package com.calrario.appsplash.fragments;

import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * Base of the app's screens: each sets screenName (usually the feature title), and the screen is
 * reported under that name every time it comes to the front.
 */
public class AnalyticsFragment extends Fragment {

    private static final String TAG = "Analytics";

    /**
     * Public, because some screens name the screens they create (e.g. the treasure hunt map).
     */
    public String screenName;

    @Override
    public void onResume() {
        super.onResume();
        // A screen that sets no name is not reported.
        if (screenName != null) {
            Log.i(TAG, "Screen view: " + screenName);
        }
    }
}
