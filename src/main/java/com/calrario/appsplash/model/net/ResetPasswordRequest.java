/*
 * Asks for a password reset for the given email, within the session and item.
 */
package com.calrario.appsplash.model.net;

public class ResetPasswordRequest extends BaseRequest {
    private String email;

    public ResetPasswordRequest(Integer sessionID, Long appItemID, String email) {
        super(sessionID, appItemID);

        this.email = email;
    }
}
