package com.calrario.appsplash.fragments.vouchers;

import android.location.Location;

import com.calrario.appsplash.model.Tag;

import java.util.List;

/**
 * Loads voucher pages for the paged voucher list. Location and tags may be null.
 */
interface PagedVouchersPresenter {
    /**
     * Loads the first page; loadAll also asks for vouchers that do not apply here.
     */
    void loadVouchers(Location location, boolean loadAll, List<Tag> tags);

    void loadMore(Location location, int page, List<Tag> tags);

    /**
     * Drops the view; answers that arrive later are ignored.
     */
    void onDestroy();
}
