/*
 * Same shape as GetPollRequest: a primitive poll ID plus the session and app item IDs that the
 * constructor forwards to BaseRequest.
 */
package com.calrario.appsplash.model.net;

public class GetPollResultsRequest extends BaseRequest {
    private long pollID;

    public GetPollResultsRequest(Integer sessionID, Long appItemID, long pollID) {
        super(sessionID, appItemID);

        this.pollID = pollID;
    }

    public long getPollID() {
        return pollID;
    }

    public void setPollID(long pollID) {
        this.pollID = pollID;
    }
}
