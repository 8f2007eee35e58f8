/*
 * Reply with a list of vouchers, a list of tags and a barcode type as text; each getter returns
 * its field as received, null when absent.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.descriptions.Voucher;

import java.util.List;

/**
 * Answers GetVouchers, GetVouchers2 and GetVouchers3.
 */
public class GetVouchersResponse extends BaseResponse {
    private List<Voucher> vouchers;
    private List<Tag> tags;
    /**
     * One barcode type for the whole reply rather than one per voucher.
     */
    private String vouchersBarcodeType;

    public List<Voucher> getVouchers() {
        return vouchers;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public String getVouchersBarcodeType() {
        return vouchersBarcodeType;
    }
}
