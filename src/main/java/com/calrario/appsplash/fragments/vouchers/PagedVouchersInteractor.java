package com.calrario.appsplash.fragments.vouchers;

import android.location.Location;

import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.net.GetVouchersResponse;

import java.util.List;

/**
 * Fetches one page of vouchers from the server.
 */
interface PagedVouchersInteractor {
    /**
     * Page 0 is answered through onVouchersLoaded, any later page through onMoreLoaded.
     */
    void loadVouchers(Location location, boolean loadAll, int page, List<Tag> tags, CallbackListener callbackListener);

    interface CallbackListener {
        void onVouchersLoaded(GetVouchersResponse vouchers);

        void onMoreLoaded(GetVouchersResponse vouchers);

        void onVouchersLoadFailed(String message);
    }
}
