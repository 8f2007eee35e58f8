// Stand-in for the Google Places API for Android (com.google.android.gms.location.places.AutocompletePredictionBuffer):
// the successful result of a query, a list-backed buffer that the real DataBufferUtils reads.
package com.google.android.gms.location.places;

import android.os.Bundle;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBuffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * getStatus is fixed at success, whereas the Places API buffer carries the query's own status,
 * which can be a failure; getMetadata is always null here.
 */
public final class AutocompletePredictionBuffer implements DataBuffer<AutocompletePrediction>, Result {
    private final List<AutocompletePrediction> predictions;
    private boolean closed;

    AutocompletePredictionBuffer(List<AutocompletePrediction> predictions) {
        this.predictions = new ArrayList<>(predictions);
    }

    @Override
    public Status getStatus() {
        return Status.RESULT_SUCCESS;
    }

    @Override
    public int getCount() {
        return predictions.size();
    }

    @Override
    public AutocompletePrediction get(int position) {
        return predictions.get(position);
    }

    @Override
    public Bundle getMetadata() {
        return null;
    }

    @Override
    public void close() {
        release();
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public Iterator<AutocompletePrediction> iterator() {
        return predictions.iterator();
    }

    @Override
    public Iterator<AutocompletePrediction> singleRefIterator() {
        return iterator();
    }

    @Override
    public void release() {
        closed = true;
    }
}
