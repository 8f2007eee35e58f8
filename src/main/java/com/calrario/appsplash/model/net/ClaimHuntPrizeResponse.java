/*
 * Reply to claiming a hunt prize; the voucher is null when the reply has none.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.descriptions.Voucher;

public class ClaimHuntPrizeResponse extends BaseResponse {
    private Voucher voucher;

    public Voucher getVoucher() {
        return voucher;
    }
}
