/*
 * Carries the ID of a target item, kept apart from the app item ID that goes to BaseRequest, so
 * the two may differ.
 */
package com.calrario.appsplash.model.net;

public class GetItemCommentsAndRatingRequest extends BaseRequest {
    private Long targetItemID;

    public GetItemCommentsAndRatingRequest(Integer sessionID, Long appItemID, Long targetItemID) {
        super(sessionID, appItemID);

        this.targetItemID = targetItemID;
    }

    public Long getTargetItemID() {
        return targetItemID;
    }

    public void setTargetItemID(Long targetItemID) {
        this.targetItemID = targetItemID;
    }
}
