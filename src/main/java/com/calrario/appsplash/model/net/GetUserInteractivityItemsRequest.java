/*
 * Carries a parent ID as a primitive long beside the session and app item IDs given to
 * BaseRequest.
 */
package com.calrario.appsplash.model.net;

public class GetUserInteractivityItemsRequest extends BaseRequest {
    private long parentID;

    public GetUserInteractivityItemsRequest(Integer sessionID, Long appItemID, long parentID) {
        super(sessionID, appItemID);

        this.parentID = parentID;
    }
}
