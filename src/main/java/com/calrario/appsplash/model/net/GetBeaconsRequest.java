package com.calrario.appsplash.model.net;

/**
 * Asked before any session exists, so it carries only the app ID.
 */
public class GetBeaconsRequest extends BaseRequest {
    private String appID;

    public GetBeaconsRequest(String appID) {
        super(null, null);

        this.appID = appID;
    }
}
