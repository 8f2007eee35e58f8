package com.calrario.appsplash.model.net;

/**
 * A check-in status of 1 means the check-in was accepted.
 */
public class LoyaltyCardCheckinResponse extends BaseResponse {
    private Integer checkinStatus;

    public Integer getCheckinStatus() {
        return checkinStatus;
    }
}
