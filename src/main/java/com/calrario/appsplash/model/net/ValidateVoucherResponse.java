package com.calrario.appsplash.model.net;

/**
 * A redemption status of 1 means the voucher was redeemed.
 */
public class ValidateVoucherResponse extends BaseResponse {
    private Integer redemptionStatus;

    public Integer getRedemptionStatus() {
        return redemptionStatus;
    }
}
