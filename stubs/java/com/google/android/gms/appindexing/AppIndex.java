// Stand-in for Firebase/Google App Indexing (com.google.android.gms.appindexing.AppIndex): the Api
// object added to the app's GoogleApiClient and the indexing calls. Nothing is indexed here.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.location.places.LocalApiClient;

public final class AppIndex {
    public static final Api<Api.ApiOptions.NoOptions> API = LocalApiClient.newApi("AppIndex.API");
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }
}
