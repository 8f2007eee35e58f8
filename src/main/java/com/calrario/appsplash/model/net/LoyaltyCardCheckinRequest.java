/*
 * Loyalty card check-in that sends the check-in code and the position as latitude and longitude
 * strings, plus the session and item IDs through BaseRequest.
 */
package com.calrario.appsplash.model.net;

public class LoyaltyCardCheckinRequest extends BaseRequest {
    private String checkinCode;
    private String latitude;
    private String longitude;

    public LoyaltyCardCheckinRequest(Integer sessionID, Long appItemID, String checkinCode,
                                     String latitude, String longitude) {
        super(sessionID, appItemID);

        this.checkinCode = checkinCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
