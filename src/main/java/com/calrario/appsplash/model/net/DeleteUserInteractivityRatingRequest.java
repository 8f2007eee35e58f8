/*
 * Names a user interactivity item by ID together with the session and app item IDs. The field
 * holds an item ID rather than a rating ID, and as a boxed Long it may be null.
 */
package com.calrario.appsplash.model.net;

public class DeleteUserInteractivityRatingRequest extends BaseRequest {
    private Long userInteractivityItemID;

    public DeleteUserInteractivityRatingRequest(Integer sessionID, Long appItemID,
                                                Long userInteractivityItemID) {
        super(sessionID, appItemID);

        this.userInteractivityItemID = userInteractivityItemID;
    }

    public Long getUserInteractivityItemID() {
        return userInteractivityItemID;
    }

    public void setUserInteractivityItemID(Long userInteractivityItemID) {
        this.userInteractivityItemID = userInteractivityItemID;
    }
}
