// Stand-in for the client that Google Play services binds for the Places and App Indexing APIs.
// Nothing is bound: the client counts as connected as soon as the real GoogleApiClient connects
// it, so the real GoogleApiClient.Builder.addApi accepts the stand-in Api objects (Places,
// AppIndex) and drives them like any other.
package com.google.android.gms.location.places;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

/**
 * Stands in for a Play services client without binding any service: connect marks it connected at
 * once and posts a success report to the given looper, and getRemoteService posts onConnected with
 * a null hint. No Play services version is required, and the broker binder, endpoint package and
 * sign-in intent are all null.
 */
public final class LocalApiClient implements Api.Client {
    private final Handler handler;
    private final GoogleApiClient.ConnectionCallbacks callbacks;
    private volatile boolean connected;

    private LocalApiClient(Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
        this.handler = new Handler(looper);
        this.callbacks = callbacks;
    }

    /** An Api without options whose client is a LocalApiClient. */
    public static Api<Api.ApiOptions.NoOptions> newApi(String name) {
        return new Api<>(name, new Api.AbstractClientBuilder<LocalApiClient, Api.ApiOptions.NoOptions>() {
            @Override
            public LocalApiClient buildClient(Context context, Looper looper, ClientSettings settings,
                                              Api.ApiOptions.NoOptions options,
                                              GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                              GoogleApiClient.OnConnectionFailedListener failedListener) {
                return new LocalApiClient(looper, connectionCallbacks);
            }
        }, new Api.ClientKey<LocalApiClient>());
    }

    @Override
    public void connect(BaseGmsClient.ConnectionProgressReportCallbacks progress) {
        connected = true;
        // The GoogleApiClient takes reports on its own thread.
        handler.post(() -> progress.onReportServiceBinding(new ConnectionResult(ConnectionResult.SUCCESS)));
    }

    @Override
    public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        handler.post(() -> callbacks.onConnected(null));
    }

    @Override
    public void disconnect() {
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isConnecting() {
        // Never reports a connection in progress, since connect sets connected straight away.
        return false;
    }

    @Override
    public boolean requiresSignIn() {
        return false;
    }

    @Override
    public void onUserSignOut(BaseGmsClient.SignOutCallbacks signOutCallbacks) {
        signOutCallbacks.onSignOutComplete();
    }

    @Override
    public boolean requiresGooglePlayServices() {
        return false;
    }

    @Override
    public boolean providesSignIn() {
        return false;
    }

    @Override
    public Intent getSignInIntent() {
        return null;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println(prefix + "LocalApiClient connected=" + connected);
    }

    @Override
    public IBinder getServiceBrokerBinder() {
        return null;
    }

    @Override
    public String getEndpointPackageName() {
        return null;
    }

    @Override
    public int getMinApkVersion() {
        return 0;
    }

    @Override
    public Feature[] getAvailableFeatures() {
        return new Feature[0];
    }
}
