package com.calrario.appsplash.model.net;

/**
 * Reports a push notification as received or clicked; it carries no session.
 */
public class NotificationReceivedRequest extends BaseRequest {
    private String notificationID;
    private String registrationID;

    public NotificationReceivedRequest(String notificationID, String registrationID) {
        super(null, null);

        this.notificationID = notificationID;
        this.registrationID = registrationID;
    }
}
