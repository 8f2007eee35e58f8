/*
 * Asks whether notifications are on for one event, named by eventID, within the given session and
 * item.
 */
package com.calrario.appsplash.model.net;

public class GetEventNotificationStatusRequest extends BaseRequest {
    private Long eventID;

    public GetEventNotificationStatusRequest(Integer sessionID, Long appItemID, Long eventID) {
        super(sessionID, appItemID);

        this.eventID = eventID;
    }
}
