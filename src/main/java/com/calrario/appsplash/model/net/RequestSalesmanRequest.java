/*
 * Carries an app ID and a place string alongside the session and app item IDs, which the
 * constructor forwards to BaseRequest before setting its own fields.
 */
package com.calrario.appsplash.model.net;

public class RequestSalesmanRequest extends BaseRequest {
    private String appID;
    private String place;

    public RequestSalesmanRequest(Integer sessionID, Long appItemID, String appID, String place) {
        super(sessionID, appItemID);

        this.appID = appID;
        this.place = place;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }
}
