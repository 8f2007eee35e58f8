/*
 * Fetches one page of vouchers for a fixed app item over the network and reports the outcome to a
 * callback listener. Each call builds a paged request from the session ID, the optional location
 * and the tags, and sends it as JSON. On reply, status 0 on page 0 goes to onVouchersLoaded and
 * status 0 on a later page goes to onMoreLoaded. Any other status, or a transport failure, goes to
 * onVouchersLoadFailed.
 */
package com.calrario.appsplash.fragments.vouchers;

import android.content.Context;
import android.location.Location;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.net.GetPagedVouchersRequest;
import com.calrario.appsplash.model.net.GetVouchersResponse;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class PagedVouchersInteractorImpl implements PagedVouchersInteractor {
    private Long appItemID;
    private Context context;

    public PagedVouchersInteractorImpl(Context context, Long appItemID){
        this.context = context;
        this.appItemID = appItemID;
    }

    @Override
    public void loadVouchers(Location location, boolean loadAll, final int page, List<Tag> tags, final CallbackListener callbackListener) {
        // loadAll is sent as 1 or 0, and the page becomes an item offset: page 2 with PAGE_SIZE 20
        // gives 40, followed by the page length of 20.
        GetPagedVouchersRequest request = new GetPagedVouchersRequest(Main.application.getSessionID(), appItemID, loadAll ? 1 : 0, page * PagedVouchersFragment.PAGE_SIZE, PagedVouchersFragment.PAGE_SIZE, tags);

        // Coordinates are sent as decimal strings, and both are left out when no location is
        // known.
        if(location != null){
            request.setLatitude(String.valueOf(location.getLatitude()));
            request.setLongitude(String.valueOf(location.getLongitude()));
        }

        String jsonRequest = Utils.getJsonRequest(request);

        Utils.getApiService().getVouchers3(new TypedJsonString(jsonRequest), new Callback<GetVouchersResponse>() {
            @Override
            public void success(GetVouchersResponse getVouchersResponse, Response response) {
                if (getVouchersResponse.getStatus() == 0) {
                    // page is final so the callback can use it to tell a fresh list from an
                    // appended page.
                    if(page == 0) {
                        callbackListener.onVouchersLoaded(getVouchersResponse);
                    }
                    else {
                        callbackListener.onMoreLoaded(getVouchersResponse);
                    }

                } else {
                    callbackListener.onVouchersLoadFailed(getVouchersResponse.getStatusMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Every transport error reports the same localized message from resources, not the
                // error's own text.
                callbackListener.onVouchersLoadFailed(context.getString(R.string.internet_required));
            }
        });


    }
}
