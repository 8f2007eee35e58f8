package com.calrario.appsplash.model.net;

/**
 * A redemption status of 1 means the card was redeemed.
 */
public class LoyaltyCardRedemptionResponse extends BaseResponse {
    private Integer redemptionStatus;
    private String redemptionCode;

    public Integer getRedemptionStatus() {
        return redemptionStatus;
    }

    public String getRedemptionCode() {
        return redemptionCode;
    }
}
