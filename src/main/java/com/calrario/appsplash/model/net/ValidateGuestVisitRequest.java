package com.calrario.appsplash.model.net;

/**
 * accessCode is the code read from the guest's QR code.
 */
public class ValidateGuestVisitRequest extends BaseRequest {
    private String accessCode;

    public ValidateGuestVisitRequest(Integer sessionID, Long appItemID, String accessCode) {
        super(sessionID, appItemID);

        this.accessCode = accessCode;
    }
}
