package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.User;

/**
 * Fields every reply can carry. Status 0 means success; StatusMessage explains any other status.
 * InitializeSession fills the session ID and user, AddAnalyticsInstall the install ID, and the
 * account calls the user.
 */
public class BaseResponse {
    private Integer status;
    private String statusMessage;
    private Integer sessionID;
    private User appUser;
    private Long analyticsInstallID;

    public Integer getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public Integer getSessionID() {
        return sessionID;
    }

    public User getAppUser() {
        return appUser;
    }

    public Long getAnalyticsInstallID() {
        return analyticsInstallID;
    }
}
