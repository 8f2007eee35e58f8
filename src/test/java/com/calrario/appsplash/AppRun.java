package com.calrario.appsplash;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.SplashScreenActivity;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.fragments.authentication.LogInFragment;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.garraro.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run, as Android and the launcher would do it: starts the backend stand-in
 * in-process and points the app at it (system property appbuilder.server), launches
 * SplashScreenActivity with the MAIN/LAUNCHER intent, creates each activity the app starts and runs
 * the loopers. Everything else (screens, adapters, services) the app creates itself.
 */
public final class AppRun {

    public static BackendServer backend;
    /** The activities of the run, so that the next run can take their windows away. */
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    private AppRun() {
    }

    /** A new process: a fresh backend, and none of the static state a new process would not have. */
    public static BackendServer startBackend() throws Exception {
        if (backend != null) {
            backend.stop();
            // What the previous run's threads still hand to the main looper belongs to a process
            // that is gone: it runs out here, and its failures and started activities are dropped.
            long end = System.currentTimeMillis() + 5000;
            do {
                try {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                } catch (RuntimeException | Error ignored) {
                    // the old process's screens are gone
                }
                Thread.sleep(20);
            } while (oldWorkRunning() && System.currentTimeMillis() < end);
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException | Error ignored) {
                // as above
            }
            // Its windows go too, so that nothing of it is laid out again.
            for (Activity old : ACTIVITIES) {
                try {
                    old.getWindowManager().removeViewImmediate(old.getWindow().getDecorView());
                } catch (IllegalArgumentException gone) {
                    // its window had gone already
                }
            }
            ACTIVITIES.clear();
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        }
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivitiesKept());
        backend = new BackendServer();
        backend.start(0);
        System.setProperty("appbuilder.server", backend.getAddress());
        // Robolectric keeps one class loader for the tests of a run, so statics survive between them.
        Main.application = null;
        Main.user = null;
        CartManager.cart = null;
        Utils.setForceOffline(false);
        // An installed app is signed; Robolectric's package has no signature.
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[] {new android.content.pm.Signature(new byte[] {1, 2, 3})};
        // A fresh install has none of its runtime permissions yet.
        shadowOf(app).denyPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        Field instance = AnalyticsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return backend;
    }

    /**
     * The end of a run: lets the app's calls still running hand in their replies, so that none
     * reaches the next test (Robolectric idles the main looper before each test).
     */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        } while (oldWorkRunning() && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The system destroys the activity (as when it recreates it) before the main looper hands it
     * the reply to the call it has just made; then the reply comes.
     */
    public static void goneBeforeTheReply(Activity activity) throws InterruptedException {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
        // Its windows go, dialogs left open too, as the system closes them.
        for (ViewRootImpl window : WindowManagerGlobal.getInstance().getRootViews(activity.getActivityToken())) {
            activity.getWindowManager().removeViewImmediate(window.getView());
        }
        // What the activity left open (such as a permission request) goes with it.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        settle();
    }

    /** The user leaves the app (the activity stops and its state is saved) before the reply comes. */
    public static void leftBeforeTheReply(Activity activity) throws InterruptedException {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnSaveInstanceState(activity, new Bundle());
        settle();
    }

    /** The user comes back to the app that was left. */
    public static void comeBack(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
    }

    private static final class ActivitiesKept implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ACTIVITIES.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** A provider of the device that only answers queries (and calls): what it is asked to change it ignores. */
    public abstract static class DeviceProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** True while a Retrofit call or an AsyncTask of the app is still running. */
    private static boolean oldWorkRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            if (name.startsWith("Retrofit-") && !name.equals("Retrofit-Idle")
                    || name.startsWith("AsyncTask #") && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    public static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
        return intent;
    }

    /** Launches the app with the launcher's intent; on a first run, the user skips the login screen. */
    public static Main launch() throws Exception {
        startBackend();
        Main first = start(launcherIntent());
        if (!(first.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof com.calrario.appsplash.fragments.authentication.LogInFragment)) {
            return first;
        }
        View skip = waitFor(() -> first.findViewById(R.id.skipLoginTextView));
        ((View) skip.getParent()).performClick();
        Intent restart = nextStarted();
        // The first Main has finished: what it left open (its permission request) goes with it.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Main main = (Main) create(restart);
        waitForFragment(main);
        return main;
    }

    /** Starts SplashScreenActivity with the given intent and returns Main once it shows a screen. */
    public static Main start(Intent intent) {
        Robolectric.buildActivity(SplashScreenActivity.class, intent).setup();
        Main main = (Main) follow();
        waitForFragment(main);
        return main;
    }

    /** Waits for the app to start an activity, and creates it as the host would. */
    public static Activity follow() {
        return create(nextStarted());
    }

    private static Intent nextStarted() {
        // Intents the system itself answers (such as permission requests) name no activity of the app.
        return waitFor(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return intent == null || intent.getComponent() != null ? intent : null;
        });
    }

    @SuppressWarnings("unchecked")
    private static Activity create(Intent next) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the drawer row of the feature with this title. */
    public static void openDrawerRow(Main main, String title) {
        ListView drawer = (ListView) main.findViewById(R.id.listview_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            if (item instanceof Feature && title.equals(((Feature) item).getTitle())) {
                drawer.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no drawer row " + title);
    }

    /** Fills the login screen the app shows and logs in; returns once the user is in and the screen has gone. */
    public static void logIn(Main main, String email, String password) {
        View login = waitFor(() -> {
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return shown instanceof LogInFragment ? shown.getView() : null;
        });
        ((TextView) login.findViewById(R.id.emailEditText)).setText(email);
        ((TextView) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        waitFor(() -> Main.user != null
                && !(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LogInFragment));
    }

    /** The text of the TextView with this id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the activity's TextView with this id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static Fragment waitForFragment(AppCompatActivity activity) {
        return waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    /** Runs the main looper (advancing its clock) until the supplier gives a value or 30 s pass. */
    public static <T> T waitFor(Supplier<T> value) {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
