/*
 * Referral request: the constructor takes the friend's and the referer's contact details and a
 * message, while the source item, the source element and the action stay null until their setters
 * are called.
 */
package com.calrario.appsplash.model.net;

/**
 * The source item and action are set only when a staff member is referred.
 */
public class ReferFriendRequest extends BaseRequest {
    private String friendEmail;
    private String friendName;
    private String friendPhone;
    private String refererEmail;
    private String refererName;
    private String message;
    /**
     * These three are boxed, so when no setter runs they stay null instead of defaulting to 0.
     */
    private Long sourceAppItemID;
    private Long sourceElementID;
    private Integer action;

    public ReferFriendRequest(Integer sessionID, Long appItemID, String friendEmail,
                              String friendName, String friendPhone, String refererEmail,
                              String refererName, String message) {
        super(sessionID, appItemID);

        this.friendEmail = friendEmail;
        this.friendName = friendName;
        this.friendPhone = friendPhone;
        this.refererEmail = refererEmail;
        this.refererName = refererName;
        this.message = message;
    }

    public void setSourceAppItemID(Long sourceAppItemID) {
        this.sourceAppItemID = sourceAppItemID;
    }

    public void setSourceElementID(Long sourceElementID) {
        this.sourceElementID = sourceElementID;
    }

    public void setAction(Integer action) {
        this.action = action;
    }
}
