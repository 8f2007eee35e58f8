/*
 * Carries a User together with the session and app item IDs, in the same shape as
 * CreateAppUserRequest; only the class name tells them apart.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.User;

public class UpdateAppUserRequest extends BaseRequest {
    private User appUser;

    public UpdateAppUserRequest(Integer sessionID, Long appItemID, User appUser) {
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
