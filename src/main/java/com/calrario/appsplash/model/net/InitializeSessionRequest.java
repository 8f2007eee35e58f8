package com.calrario.appsplash.model.net;

/**
 * Opens a session, so there is no session ID yet; "-1" stands for an unknown install or user.
 */
public class InitializeSessionRequest extends BaseRequest {
    private String clientGUID;
    private String analyticsInstallID;
    private String appUserID;

    public InitializeSessionRequest(String clientGUID, String analyticsInstallID,
                                    String appUserID) {
        super(null, null);

        this.clientGUID = clientGUID;
        this.analyticsInstallID = analyticsInstallID;
        this.appUserID = appUserID;
    }
}
