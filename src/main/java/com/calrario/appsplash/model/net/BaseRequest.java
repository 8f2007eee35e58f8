package com.calrario.appsplash.model.net;

/**
 * Fields every request carries. Requests are serialised with UpperCamelCase names, so these
 * travel as SessionID and AppItemID; a null one is left out.
 */
public class BaseRequest {
    private Integer sessionID;
    private Long appItemID;

    public BaseRequest(Integer sessionID, Long appItemID) {
        this.sessionID = sessionID;
        this.appItemID = appItemID;
    }
}
