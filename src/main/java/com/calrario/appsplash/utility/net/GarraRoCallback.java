/*
 * Base Retrofit callback that surfaces errors to the user: a reply whose status is non-zero is
 * logged and its status message shown as a long toast. A failed request is always logged but shows
 * the offline message only when Utils reports no internet.
 */
package com.calrario.appsplash.utility.net;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.garraro.R;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.utility.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GarraRoCallback<T> implements Callback<T> {
    public static final String TAG = "REST API";
    private Context context;

    public GarraRoCallback(Context context) {
        this.context = context;
    }

    @Override
    public void success(T baseResponse, Response response) {
        // The unchecked cast requires T to be BaseResponse or a subclass; any other type throws
        // ClassCastException here.
        BaseResponse rsp = (BaseResponse) baseResponse;
        if (rsp.getStatus() != 0) {
            Log.e(TAG, rsp.getStatusMessage());
            Toast.makeText(context, rsp.getStatusMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e(TAG, "Failure!", error);
        if (!Utils.isInternetAvailable(context))
            Toast.makeText(context, context.getString(R.string.offline), Toast.LENGTH_LONG).show();
    }
}
