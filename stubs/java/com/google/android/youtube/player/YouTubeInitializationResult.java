// Stand-in for the YouTube Android Player API (com.google.android.youtube.player.YouTubeInitializationResult).
// The stand-in player always initializes, so there is no failure to report and no value exists.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    ;

    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return null;
    }
}
