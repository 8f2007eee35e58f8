package com.calrario.appsplash.model.net;

/**
 * Adds a comment to a lead identified by the corresponding
 * lead ID.
 */
public class AddLeadCommentRequest extends BaseRequest {
    /**
     * Primitive long, so a missing lead ID reads as 0 rather than null, and callers cannot tell an
     * unset ID from 0.
     */
    private long leadID;
    private String comment;

    /**
     * Use this constructor to add a comment to the lead
     * with the given lead ID.
     *
     * @param sessionID 32 bit integer
     * @param appItemID 64 bit long
     * @param leadID    id for a certain lead
     * @param comment   comment to be set for specified lead
     *                  id
     */
    public AddLeadCommentRequest(Integer sessionID, Long appItemID, long leadID, String comment) {
        super(sessionID, appItemID);

        this.leadID = leadID;
        this.comment = comment;
    }

    /**
     * Use this constructor to add a comment without
     * specifying a lead ID.
     *
     * @param sessionID 32 bit integer
     * @param appItemID 64 bit long
     * @param comment   comment to be set for specified lead
     */
    public AddLeadCommentRequest(Integer sessionID, Long appItemID, String comment) {
        // leadID is not assigned here, so it keeps the long default of 0 and getLeadID returns 0
        // until setLeadID is called.
        super(sessionID, appItemID);

        this.comment = comment;
    }

    /**
     * Gets the id for a certain lead.
     *
     * @return id for a certain lead
     */
    public long getLeadID() {
        return leadID;
    }

    /**
     * Sets lead ID.
     *
     * @param leadID id for a certain lead
     */
    public void setLeadID(long leadID) {
        this.leadID = leadID;
    }

    /**
     * Gets comment to be set for specified lead.
     *
     * @return comment to be set for specified lead
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets comment for a lead.
     *
     * @param comment comment to be set for specified lead
     */
    public void setComment(String comment) {
        this.comment = comment;
    }
}
