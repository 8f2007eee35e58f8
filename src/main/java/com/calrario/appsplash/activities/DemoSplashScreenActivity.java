/*
 * Starts the demo by reading a config file from the app's private storage into the shared
 * Main.application, and closes itself if that file is missing. When loading succeeds, it shows the
 * splash layout, stores a demo flag in preferences and loads the configured splash image. When
 * online, it sends two requests in a fixed order: it initializes a session, and on success it
 * posts an analytics install that needs the session ID. Every path, online or offline, success or
 * failure, ends in startMainActivity.
 */
package com.calrario.appsplash.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.garraro.R;
import com.calrario.appsplash.model.AnalyticsInstall;
import com.calrario.appsplash.model.net.AddAnalyticsInstallRequest;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.InitializeSessionRequest;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.ConfigParser;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DemoSplashScreenActivity extends AppCompatActivity {

    public static final String DEMO_CONFIG_XML = "demo_config.xml";
    private static final String TAG = DemoSplashScreenActivity.class.getName();
    /**
     * Set in onCreate only after the config has loaded. addAnalyticsInstall later reads
     * ANALYTICS_ID from it.
     */
    private SharedPreferences sharedPreferences;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so font attributes apply to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because the splash URL and both requests read Main.application. A
        // missing file calls finish(), so isFinishing() returns early, before any layout or
        // network work.
        loadApplication();
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_demo_splash_screen);
        sharedPreferences = SharedPrefs.getSharedPreferences(this);

        // Built from the splash field of the freshly loaded config.
        final String splashUrl = Utils.getImageUrl(Main.application.getSplash());

        // Add flag for demo here
        sharedPreferences.edit().putBoolean("IS_DEMO", true).apply();

        // A null or empty URL skips Picasso, and the layout's own image stays.
        if (!TextUtils.isEmpty(splashUrl)) {
            ImageView splashImageView = (ImageView) findViewById(R.id.splashImageView);
            // The bundled splash drawable shows until the remote image arrives.
            Picasso.with(this).load(splashUrl).placeholder(R.drawable.splash).into(splashImageView);
        }

        // Initialize a session when online, otherwise go straight to the main screen
        if (Utils.isInternetAvailable(this)) {
            initializeSession();
        } else {
            startMainActivity();
        }
    }

    private void loadApplication() {
        // Try-with-resources closes the stream. An IOException that reaches the second catch is
        // only logged, so onCreate continues, unlike the missing-file case.
        try (InputStream fis = openFileInput(DEMO_CONFIG_XML)) {
            Main.application = new ConfigParser(fis).getApplication();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Could bot start app demo: " + e.getMessage());
            Toast.makeText(this, "Could not start app demo: " + e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
        } catch (IOException e) {
            Log.e(TAG, "Failed to close the demo config stream", e);
        }
    }

    // Method for starting main activity
    private void startMainActivity() {
        startActivity(new Intent(DemoSplashScreenActivity.this, Main.class));
    }

    private void initializeSession() {
        // A new random UUID is generated on every launch. The two "-1" arguments are passed as
        // they stand.
        InitializeSessionRequest initializeSessionRequest = new InitializeSessionRequest(UUID.randomUUID().toString(), "-1", "-1");
        final String jsonRequest = Utils.getJsonRequest(initializeSessionRequest);
        Utils.getApiService().initializeSession(new TypedJsonString(jsonRequest), new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                // Must be stored before addAnalyticsInstall runs, because that method reads the
                // session ID back from Main.application for its request.
                Main.application.setSessionID(baseResponse.getSessionID());
                addAnalyticsInstall();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure no further request is made and the main screen is opened directly.
                Log.e(TAG, "Failed to initialize the session", error);
                startMainActivity();
            }
        });
    }

    private void addAnalyticsInstall() {
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Falls back to "-1" when no ANALYTICS_ID has been stored yet.
        String analyticsID = sharedPreferences.getString("ANALYTICS_ID", "-1");

        // Each launch gets a fresh UUID, so every call reports a new value. The version is fixed
        // at "1.0", and the OS string is built from the release, for example "Android " + "8.1.0"
        // gives "Android 8.1.0".
        AnalyticsInstall analyticsInstall = new AnalyticsInstall(analyticsID, Main.application.getAppDeployId(), UUID.randomUUID().toString(), androidId, "1.0", "Android " + Build.VERSION.RELEASE, Build
                .MODEL);
        AddAnalyticsInstallRequest addAnalyticsInstallRequest = new AddAnalyticsInstallRequest(Main.application.getSessionID(), analyticsInstall);
        final String jsonRequest = Utils.getJsonRequest(addAnalyticsInstallRequest);
        Utils.getApiService().addAnalyticsInstall(new TypedJsonString(jsonRequest), new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                // When online, Main opens once the requests have completed.
                startMainActivity();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "Failed to add analytics install.", error);
                // Failure still opens Main, so the analytics call never keeps the user on the
                // splash screen.
                startMainActivity();
            }
        });
    }
}
