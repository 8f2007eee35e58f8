package com.calrario.appsplash.model.net;

/**
 * notificationStatus is 1 to turn the event's notifications on and 0 to turn them off.
 */
public class UpdateEventNotificationStatusRequest extends BaseRequest {
    private Long eventID;
    private int notificationStatus;

    public UpdateEventNotificationStatusRequest(Integer sessionID, Long appItemID, Long eventID,
                                                int notificationStatus) {
        super(sessionID, appItemID);

        this.eventID = eventID;
        this.notificationStatus = notificationStatus;
    }
}
