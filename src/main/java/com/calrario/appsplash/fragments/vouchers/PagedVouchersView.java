package com.calrario.appsplash.fragments.vouchers;

import com.calrario.appsplash.model.net.GetVouchersResponse;

/**
 * The paged voucher list screen as the presenter drives it.
 */
interface PagedVouchersView {
    void showProgress();

    void hideProgress();

    void showLoadMoreProgress();

    void hideLoadMoreProgress();

    /**
     * Replaces the list with the first page.
     */
    void showVouchers(GetVouchersResponse vouchers);

    /**
     * Appends a further page.
     */
    void showMore(GetVouchersResponse vouchers);

    void showError(String message);
}
