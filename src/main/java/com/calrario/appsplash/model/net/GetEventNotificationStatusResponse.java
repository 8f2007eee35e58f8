package com.calrario.appsplash.model.net;

/**
 * A notification status above 0 means the event's notifications are on.
 */
public class GetEventNotificationStatusResponse extends BaseResponse {
    private int notificationStatus;

    public int getNotificationStatus() {
        return notificationStatus;
    }
}
