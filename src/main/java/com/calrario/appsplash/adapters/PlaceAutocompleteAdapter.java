/*
 * Supplies place predictions for an autocomplete text field. When the field filters,
 * performFiltering runs on a background thread and calls getAutocomplete. That method queries the
 * Places API, appending the city if one is set and limiting the search to bounds or, if unset,
 * EUROPE_BOUNDS, and it blocks for up to 60 seconds. publishResults then stores the list in
 * mResultList, which getCount, getItem and getView read. When the user picks a row,
 * convertResultToString puts that prediction's primary text into the field.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * An extension of {@link ArrayAdapter} that autocompletes place suggestions.
 */
public class PlaceAutocompleteAdapter
        extends ArrayAdapter<AutocompletePrediction> implements Filterable {
    private static final String TAG = "PlaceAdapter";
    private GoogleApiClient mGoogleApiClient;
    /**
     * Null until the first filtering with a non-null constraint, and null again after a failed
     * query; getCount reports 0 while it is null.
     */
    private ArrayList<AutocompletePrediction> mResultList;
    /**
     * Default search area, used whenever bounds has not been set.
     */
    public static final LatLngBounds EUROPE_BOUNDS = new LatLngBounds(new LatLng(35.731694, -12.625968), new LatLng(54.924936, 33.748801));

    private LatLngBounds bounds;

    private AutocompleteFilter mPlaceFilter;
    private String city;

    public PlaceAutocompleteAdapter(Context context, GoogleApiClient googleApiClient,
                                    AutocompleteFilter filter) {
        // Uses the platform's two-line list item layout, but only text1 is filled.
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
        mGoogleApiClient = googleApiClient;
        mPlaceFilter = filter;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public int getCount() {
        return mResultList == null ? 0 : mResultList.size();
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return mResultList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);

        AutocompletePrediction item = getItem(position);

        TextView textView1 = (TextView) row.findViewById(android.R.id.text1);

        // A null style argument returns the full text without any styling.
        textView1.setText(item.getFullText(null));

        return row;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint or a failed query leaves results with no values and a count of
                // 0.
                if (constraint != null) {
                    ArrayList<AutocompletePrediction> resultList = getAutocomplete(constraint);
                    if (resultList != null) {
                        results.values = resultList;
                        results.count = resultList.size();
                    }
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // After a failed query this stores null, which empties the dropdown; a null
                // constraint keeps the previous list.
                if (constraint != null && results != null) {
                    mResultList = (ArrayList<AutocompletePrediction>) results.values;
                }
                // With no results, notifyDataSetInvalidated tells the view that the data is no
                // longer valid, rather than only changed.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                if (resultValue instanceof AutocompletePrediction) {
                    return ((AutocompletePrediction) resultValue).getPrimaryText(null);
                } else {
                    return super.convertResultToString(resultValue);
                }
            }
        };
        return filter;
    }

    /**
     * Submits an autocomplete query to the Places Geo Data Autocomplete API.
     * Results are returned as frozen AutocompletePrediction objects.
     * Returns an empty list if no results were found.
     * Returns null if the API client is not connected or the query did not complete
     * successfully.
     * This method MUST be called off the main UI thread, as it will block until data is returned
     * from the API, which may include a network request.
     *
     * @param constraint Autocomplete query string
     * @return Results from the autocomplete API or null if the query was not successful.
     */
    private ArrayList<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
        if (mGoogleApiClient.isConnected()) {
            Log.i(TAG, "Starting autocomplete query for: " + constraint);

            // A query "Main St" with city "Springfield" becomes "Main St, Springfield".
            if (!TextUtils.isEmpty(city)) {
                constraint = constraint + ", " + city;
            }

            PendingResult<AutocompletePredictionBuffer> results =
                    Places.GeoDataApi
                            .getAutocompletePredictions(mGoogleApiClient, constraint.toString(),
                                    bounds == null ? EUROPE_BOUNDS : bounds, mPlaceFilter);

            // await blocks the calling thread, which is why this runs from performFiltering; if
            // the wait runs out, the returned status is not a success.
            AutocompletePredictionBuffer autocompletePredictions = results
                    .await(60, TimeUnit.SECONDS);

            final Status status = autocompletePredictions.getStatus();
            if (!status.isSuccess()) {
                Log.e(TAG, "Error getting autocomplete prediction API call: " + status.toString());
                // The buffer is released before returning null so that its data is not kept.
                autocompletePredictions.release();
                return null;
            }

            Log.i(TAG, "Query completed. Received " + autocompletePredictions.getCount()
                    + " predictions.");

            // freezeAndClose copies each prediction out of the buffer into a list and closes the
            // buffer, so the returned objects outlive it.
            return DataBufferUtils.freezeAndClose(autocompletePredictions);
        }
        Log.e(TAG, "Google API client is not connected for autocomplete query.");
        return null;
    }

    /**
     * Takes effect on the next query; null falls back to EUROPE_BOUNDS.
     */
    public void setBounds(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

}
