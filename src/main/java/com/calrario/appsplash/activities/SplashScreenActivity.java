/*
 * Shows a splash image, then after a two-second delay loads the app configuration into
 * Main.application and, if the network is up, opens a server session. A successful session may
 * register an analytics install, then runs CheckForConfigUpdatesTask, which can reload the
 * configuration before startMainActivity launches Main. A session timeout goes straight to Main in
 * forced offline mode, and other failures close the activity. Shared preferences carry state
 * between launches: the splash URL, user ID, app ID and analytics install ID. startMainActivity
 * passes a requested feature and item to Main, taken from notification extras or from a view
 * intent's deep link.
 */
package com.calrario.appsplash.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garraro.R;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calrario.appsplash.model.AnalyticsInstall;
import com.calrario.appsplash.model.net.AddAnalyticsInstallRequest;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.InitializeSessionRequest;
import com.calrario.appsplash.model.net.NotificationReceivedRequest;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ConfigParser;
import com.calrario.appsplash.utility.ConfigUpdateUtils;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.AppBuilderApi;
import com.calrario.appsplash.utility.net.BooleanAdapter;
import com.calrario.appsplash.utility.net.DateAdapter;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.android.AndroidLog;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SplashScreenActivity extends AppCompatActivity {

    // Splash screen timer
    private static final long SPLASH_TIME_OUT = 2000;

    static final String TAG = "Initialization";
    /**
     * Set in the session callback from preferences, or from the server's reply after registering
     * an install; read only inside these callbacks.
     */
    private String analyticsInstallId;
    private SharedPreferences sharedPreferences;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font handling to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize Crashlytics
        Fabric.with(this, new Crashlytics());

        // Fetched before the layout because the splash URL is read from it right after.
        sharedPreferences = SharedPrefs.getSharedPreferences(this);

        setContentView(R.layout.activity_splash_screen);

        // The URL was saved by loadApplication on an earlier launch, so the first launch keeps the
        // layout's own image; Picasso shows R.drawable.splash until the download completes.
        String splashUrl = sharedPreferences.getString("SPLASH_URL", "");
        if(!TextUtils.isEmpty(splashUrl)) {
            ImageView splashImageView = (ImageView) findViewById(R.id.splashImageView);
            Picasso.with(this)
                    .load(splashUrl)
                    .placeholder(R.drawable.splash)
                    .into(splashImageView);
        }

        // The Handler is created on the main thread, so init runs there after 2000 ms and can
        // touch views; init must run loadApplication before anything reads Main.application.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashScreenActivity.this.init();

            }
        }, SPLASH_TIME_OUT);
    }

    private void init() {
        loadApplication();

        RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout);
        layout.setBackgroundColor(Colors.contentBackgroundsColor);

        // -1 marks that no user has been stored yet; initializeSession sends it as the string
        // "-1".
        long userId = sharedPreferences.getLong("USER_ID", -1);
        if(Utils.isInternetAvailable(this)) {
            initializeSession(userId);
        } else {
            // Offline, no session is opened, so Main starts with only the configuration loaded
            // from file and no session ID set here.
            startMainActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    private void loadApplication() {
        // Load selected language
        String languageCode = sharedPreferences.getString("LANGUAGE", "");

        // Create config object
        InputStream inputStream;
        try {
            // The language code picks a downloaded file, e.g. "en" opens "configen.xml" from
            // app-private storage.
            inputStream = openFileInput("config" + languageCode + ".xml");
            // A file with no readable bytes counts as empty, and the bundled raw "config" resource
            // is used instead.
            if(inputStream.available() == 0) {
                inputStream.close();
                int resId = getResources().getIdentifier("config", "raw", getPackageName());
                inputStream = getResources().openRawResource(resId);
            }

        } catch(IOException e) {
            // When no downloaded file exists, openFileInput throws FileNotFoundException, an
            // IOException, and the same bundled resource is used.
            int resId = getResources().getIdentifier("config", "raw", getPackageName());
            inputStream = getResources().openRawResource(resId);
        }

        // The parser builds a new application object, replacing the old one, so a session ID set
        // earlier is lost; onPostExecute saves and restores it for this reason.
        Main.application = new ConfigParser(inputStream).getApplication();
        try {
            inputStream.close();
        } catch(IOException e) {
            Log.e(TAG, "Failed to close the config stream", e);
        }
        SharedPrefs.getSharedPreferences(this)
                .edit()
                .putString("APP_ID", Main.application.getAppId())
                .apply();

        // Saved so that the next launch's onCreate can show this splash image before any
        // configuration is loaded.
        String splashUrl = Utils.getImageUrl(Main.application.getSplash());
        sharedPreferences.edit().putString("SPLASH_URL", splashUrl).apply();
    }

    /**
     * Returns the versionCode of this package; a NameNotFoundException for its own package name is
     * rethrown as a RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private void initializeSession(Long userId) {
        // Defaults to "-1" when no install has been registered, while the success callback reads
        // the same key with an empty default to decide on registration.
        String installId = sharedPreferences.getString("ANALYTICS_ID", "-1");
        // Each session request carries a fresh random UUID along with the install and user IDs.
        InitializeSessionRequest initializeSessionRequest =
                new InitializeSessionRequest(UUID.randomUUID().toString(), installId, userId.toString());
        String requestJsonString = Utils.getJsonRequest(initializeSessionRequest);

        // UPPER_CAMEL_CASE maps Java field names to capitalised JSON keys, e.g. field "status" to
        // key "Status".
        final Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .registerTypeAdapter(Date.class, new DateAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanAdapter())
                .create();

        OkHttpClient client = new OkHttpClient();
        // A connect or read taking longer than 6 seconds fails with a SocketTimeoutException as
        // the cause, which failure() below treats as forced offline mode.
        client.setReadTimeout(6, TimeUnit.SECONDS);
        client.setConnectTimeout(6, TimeUnit.SECONDS);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(Utils.serverAddress("https://app.builder.example/app"))
                .setClient(new OkClient(client))
                .setConverter(new GsonConverter(gson))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setLog(new AndroidLog("Boom!"))
                .build();
        AppBuilderApi service = restAdapter.create(AppBuilderApi.class);
        // Retrofit 1 delivers these callbacks on the Android main thread, so they can show toasts
        // and start activities.
        service.initializeSession(new TypedJsonString(requestJsonString), new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse initializeSessionResponse, Response response) {
                // Status 0 means success; any other status shows an error and closes the splash
                // without starting Main.
                if(initializeSessionResponse.getStatus() == 0) {
                    Main.application.setSessionID(initializeSessionResponse.getSessionID());

                    // An ID of 0 means the server returned no user, so Main.user and the stored
                    // USER_ID are left unchanged.
                    if(initializeSessionResponse.getAppUser().getID() != 0) {
                        Main.user = initializeSessionResponse.getAppUser();
                        sharedPreferences.edit().putLong("USER_ID", Main.user.getID()).apply();
                    }

                    analyticsInstallId = sharedPreferences.getString("ANALYTICS_ID", "");
                    // An empty stored ID means no install has been registered yet. The config
                    // check then waits until the registration request completes.
                    if(TextUtils.isEmpty(analyticsInstallId)) {
                        SplashScreenActivity.this.addAnalyticsInstall();
                    } else {
                        new CheckForConfigUpdatesTask().execute();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.ws_call_failed), Toast.LENGTH_LONG).show();
                    SplashScreenActivity.this.finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "Failed to initialize the session", error);

                // Only a timeout switches the app to forced offline mode and moves on to Main.
                // Other failures show an error and close the splash screen.
                if (error.getCause() instanceof SocketTimeoutException) {
                    Toast.makeText(getApplicationContext(), R.string.force_offline, Toast.LENGTH_LONG).show();
                    Utils.setForceOffline(true);
                    startMainActivity();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.ws_call_failed), Toast.LENGTH_LONG).show();
                    SplashScreenActivity.this.finish();
                }
            }
        });
    }

    private void addAnalyticsInstall() {
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Uses the session ID set in initializeSession's success callback, so this must run only
        // after a session was opened.
        AnalyticsInstall install = new AnalyticsInstall(null, Main.application.getAppDeployId(),
                UUID.randomUUID().toString(), androidId, "1.0", "Android " + Build.VERSION.RELEASE, Build.MODEL);
        AddAnalyticsInstallRequest request = new AddAnalyticsInstallRequest(Main.application.getSessionID(), install);
        String requestJsonString = Utils.getJsonRequest(request);


        Utils.getApiService().addAnalyticsInstall(new TypedJsonString(requestJsonString), new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse addAnalyticsInstallResponse, Response response) {
                // Storing the ID means the next launch sends it with the session request and skips
                // registration.
                analyticsInstallId = addAnalyticsInstallResponse.getAnalyticsInstallID().toString();
                sharedPreferences.edit().putString("ANALYTICS_ID", analyticsInstallId).apply();
                new CheckForConfigUpdatesTask().execute();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "Failed to add analytics install.", error);
                // Startup continues even when registration fails; ANALYTICS_ID stays empty, so the
                // next launch tries again.
                new CheckForConfigUpdatesTask().execute();
            }
        });
    }

    private class CheckForConfigUpdatesTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean isConfigUpdated = false;
            // When hot deploy is off, nothing is fetched and false is returned, so no reload
            // happens.
            if(Main.application.isHotDeployEnabled()) {
                // Runs on a background thread; images are fetched whether or not the configuration
                // changed.
                isConfigUpdated = ConfigUpdateUtils.updateConfig(getApplicationContext(), Main.application);
                Utils.fetchImages(SplashScreenActivity.this.getApplicationContext(), Main.application.getImages());
            }

            return isConfigUpdated;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if(result) {
                // loadApplication replaces Main.application from the updated file and refreshes
                // SPLASH_URL, so the current session ID is kept and put back on the new object.
                int sessionId = Main.application.getSessionID();
                loadApplication();
                Main.application.setSessionID(sessionId);
            }

            startMainActivity();
        }
    }


    private void startMainActivity(){

        // Notification extras are the defaults; a view intent's deep link below overrides the
        // feature and possibly the item.
        String result = getIntent().getStringExtra("REQUESTED_FEATURE");
        String pushMsgTitle = getIntent().getStringExtra("PUSH_TITLE");
        String itemId = getIntent().getStringExtra("REQUESTED_ITEM");

        String action = getIntent().getAction();
        String dataString = getIntent().getDataString();

        if(Intent.ACTION_VIEW.equals(action) && dataString != null) {
            String indexingHostName = getString(R.string.indexing_host_name);
            // The last occurrence of the indexing host is used and one extra character after it is
            // skipped, e.g. data ending "HOST/news/42" gives "news/42", feature "news" and item
            // "42".
            int hostIndex = dataString.lastIndexOf(indexingHostName);
            int dataStart = hostIndex + indexingHostName.length() + 1;
            // If the host is absent or nothing follows it, the data is empty, params[0] is "" and
            // no feature extra is added.
            String deepLinkData = (hostIndex < 0 || dataStart > dataString.length()) ? "" : dataString.substring(dataStart);

            // Decoding happens before splitting, so an encoded "%2F" also acts as a separator.
            String[] params = Uri.decode(deepLinkData).split("/");
            result = params[0];
            if(params.length > 1) {
                itemId = params[1];
            }
        }

        Intent mainActivity = new Intent(this, Main.class);

        //If the main activity is started from a push notification
        if (!TextUtils.isEmpty(result)) {

            // A click is reported only when a feature was requested and the intent carried a
            // notification title.
            if (pushMsgTitle != null) {
                markNotificationClicked(pushMsgTitle);
            }

            //Check If there is a requested feature
            mainActivity.putExtra("REQUESTED_FEATURE",result);
        }
        // The item ID is forwarded even when no feature was requested.
        if (itemId != null) {
            mainActivity.putExtra("REQUESTED_ITEM", itemId);
        }

        printKeyHash();

        startActivity(mainActivity);

    }

    private void markNotificationClicked(String pushMsgTitle) {
        // The report is sent without waiting; its outcome is only logged and does not delay
        // starting Main.
        String token = FirebaseInstanceId.getInstance().getToken();
        NotificationReceivedRequest nfRequest = new NotificationReceivedRequest(pushMsgTitle, token);

        Utils.getApiService().markPushNotificationAsClicked(new TypedJsonString(Utils.getJsonRequest(nfRequest)),
                new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                Log.d(TAG, "MarkPushNotificationAsClicked: " + baseResponse.getStatusMessage());
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "MarkPushNotificationAsClicked error: " + error.getLocalizedMessage());
            }
        });
    }

    private void printKeyHash() {

        // Print out the key hash of each signing certificate
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getApplicationContext().getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Each signing certificate's bytes are hashed with the "SHA" algorithm (SHA-1) and
            // logged in Base64 under the "KeyHash:" tag.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

        }
    }
}
