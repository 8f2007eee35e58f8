/*
 * Carries a poll ID and the list of Poll.Reply answers for it, with the session and app item IDs.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.descriptions.Poll;

import java.util.List;

public class SubmitPollRequest extends BaseRequest {
    /**
     * Final, so only the constructor sets it. The list itself is still the caller's object and can
     * be changed through getReplies.
     */
    private final List<Poll.Reply> replies;

    private long pollID;

    public SubmitPollRequest(Integer sessionID, Long appItemID, List<Poll.Reply> replies, long pollID) {
        super(sessionID, appItemID);

        this.replies = replies;
        this.pollID = pollID;
    }

    public List<Poll.Reply> getReplies() {
        return replies;
    }

    public long getPollID() {
        return pollID;
    }

    public void setPollID(long pollID) {
        this.pollID = pollID;
    }
}
