/*
 * Redeems a loyalty card for the session and item, sending only the position as latitude and
 * longitude strings.
 */
package com.calrario.appsplash.model.net;

public class LoyaltyCardRedemptionRequest extends BaseRequest {
    private String latitude;
    private String longitude;

    public LoyaltyCardRedemptionRequest(Integer sessionID, Long appItemID, String latitude,
                                        String longitude) {
        super(sessionID, appItemID);

        this.latitude = latitude;
        this.longitude = longitude;
    }
}
