package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.Voucher;

import java.util.ArrayList;
import java.util.List;

/**
 * Vouchers, fetched from the server; the barcode type is the format the redeem scanner reads.
 */
public class Vouchers extends TaggedFeature {
    private List<Voucher> vouchers = new ArrayList<>();
    private String vouchersBarcodeType;

    public List<Voucher> getVouchers() {
        return vouchers;
    }

    public String getVouchersBarcodeType() {
        return vouchersBarcodeType;
    }

    public void setVouchersBarcodeType(String vouchersBarcodeType) {
        this.vouchersBarcodeType = vouchersBarcodeType;
    }
}
