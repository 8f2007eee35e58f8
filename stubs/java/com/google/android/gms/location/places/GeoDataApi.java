// Stand-in for the Google Places API for Android (com.google.android.gms.location.places.GeoDataApi).
// There is no place database here: the one prediction for a query is the query itself, its text
// before the first comma being the primary text, so an address typed by the user can be picked.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public final class GeoDataApi {
    GeoDataApi() {
    }

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                   LatLngBounds bounds, AutocompleteFilter filter) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        String text = query == null ? "" : query.trim();
        if (!text.isEmpty()) {
            int comma = text.indexOf(',');
            predictions.add(new AutocompletePrediction(text, comma < 0 ? text : text.substring(0, comma)));
        }
        return PendingResults.immediatePendingResult(new AutocompletePredictionBuffer(predictions));
    }
}
