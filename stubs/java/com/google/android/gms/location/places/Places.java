// Stand-in for the Google Places API for Android (com.google.android.gms.location.places.Places):
// the Api objects that the app adds to its GoogleApiClient, and the geo data entry point.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {
    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = LocalApiClient.newApi("Places.GEO_DATA_API");
    public static final Api<Api.ApiOptions.NoOptions> PLACE_DETECTION_API = LocalApiClient.newApi("Places.PLACE_DETECTION_API");
    public static final GeoDataApi GeoDataApi = new GeoDataApi();

    private Places() {
    }
}
