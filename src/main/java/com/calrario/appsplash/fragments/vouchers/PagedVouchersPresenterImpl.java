/*
 * Mediates between the vouchers view and the interactor. Each load shows the matching progress
 * indicator and starts a request, and each result is handed back to the view. First loads always
 * ask for page 0 and use the full progress layout; later pages use the smaller load-more bar.
 * After onDestroy the view is null, so late results are dropped.
 */
package com.calrario.appsplash.fragments.vouchers;

import android.location.Location;

import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.net.GetVouchersResponse;

import java.util.List;

class PagedVouchersPresenterImpl implements PagedVouchersPresenter, PagedVouchersInteractor.CallbackListener {
    private PagedVouchersView view;
    private PagedVouchersInteractor interactor;

    public PagedVouchersPresenterImpl(PagedVouchersView view, PagedVouchersInteractor interactor){
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void onDestroy() {
        interactor = null;
        view = null;
    }

    @Override
    public void loadVouchers(Location location, boolean loadAll, List<Tag> tags) {
        view.showProgress();
        // Passing this as the listener routes the interactor's replies to the three callback
        // methods below.
        interactor.loadVouchers(location, loadAll, 0, tags, this);
    }

    @Override
    public void loadMore(Location location, int page, List<Tag> tags) {
        view.showLoadMoreProgress();
        // Later pages always send loadAll as false, whatever the first load used.
        interactor.loadVouchers(location, false, page, tags, this);
    }

    @Override
    public void onVouchersLoaded(GetVouchersResponse vouchers) {
        if(view != null) {
            view.showVouchers(vouchers);
            // The list is filled before the progress layout is hidden, so the rows are in place
            // when it disappears.
            view.hideProgress();
        }
    }

    @Override
    public void onMoreLoaded(GetVouchersResponse vouchers) {
        if(view != null) {
            view.hideLoadMoreProgress();
            view.showMore(vouchers);
        }
    }

    @Override
    public void onVouchersLoadFailed(String message) {
        if(view != null) {
            view.showError(message);
        }
    }


}
