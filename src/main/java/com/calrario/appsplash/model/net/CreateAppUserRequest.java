/*
 * Carries a User together with the session and app item IDs forwarded to BaseRequest, in the same
 * shape as UpdateAppUserRequest.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.User;

public class CreateAppUserRequest extends BaseRequest {
    private User appUser;

    public CreateAppUserRequest(Integer sessionID, Long appItemID, User appUser) {
        super(sessionID, appItemID);

        this.appUser = appUser;
    }

    public User getAppUser() {
        return appUser;
    }

    public void setAppUser(User appUser) {
        this.appUser = appUser;
    }
}
