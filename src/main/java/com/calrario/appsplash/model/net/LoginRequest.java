/*
 * Logs in by email and password within an existing session; there is no item ID, so BaseRequest
 * gets null.
 */
package com.calrario.appsplash.model.net;

public class LoginRequest extends BaseRequest {
    private String email;
    private String password;

    public LoginRequest(Integer sessionID, String email, String password) {
        super(sessionID, null);

        this.email = email;
        this.password = password;
    }
}
