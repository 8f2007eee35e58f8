/*
 * Hands every caller the default SharedPreferences for the context's package, so all reads and
 * writes share one store.
 */
package com.calrario.appsplash.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's one preferences file.
 */
public class SharedPrefs {

    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
