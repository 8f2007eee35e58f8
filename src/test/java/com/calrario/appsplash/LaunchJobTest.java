/*
 * Starts the app from its launcher under Robolectric and checks the state after start-up: the home
 * fragment is shown, the application holds a session id, a non-empty ANALYTICS_ID is stored in the
 * shared preferences, and the drawer begins with the first configured feature.
 */
package com.calrario.appsplash;

import android.widget.ListView;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.fragments.HomepageFragment;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.garraro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The launcher starts the splash, a session comes from the stand-in, Main opens the first feature. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobTest {

    @org.junit.After
    public void settle() throws InterruptedException {
        AppRun.settle();
    }

    @Test
    public void launchOpensTheFirstFeatureAfterASession() throws Exception {
        Main main = AppRun.launch();

        assertTrue(AppRun.waitForFragment(main) instanceof HomepageFragment);
        assertNotNull(Main.application.getSessionID());
        // AddAnalyticsInstall on the first run stored the install id the stand-in gave.
        assertFalse(SharedPrefs.getSharedPreferences(main).getString("ANALYTICS_ID", "").isEmpty());

        ListView drawer = (ListView) main.findViewById(R.id.listview_drawer);
        // The drawer adapter's items are Feature objects, so row 0 must carry the same title as
        // the first feature in the application's list.
        Feature first = (Feature) drawer.getAdapter().getItem(0);
        assertEquals(Main.application.getFeatures().get(0).getTitle(), first.getTitle());
        assertTrue(drawer.getAdapter().getCount() > 20);
    }
}
