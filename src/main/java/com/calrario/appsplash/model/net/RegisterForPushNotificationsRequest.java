package com.calrario.appsplash.model.net;

/**
 * Configures a device for push notifications.
 */
public class RegisterForPushNotificationsRequest extends BaseRequest {
    /**
     * No constructor sets this, so every instance holds this value until setPlatform replaces it;
     * the setter accepts any string, including null.
     */
    private String platform = "android";
    private String pushDeviceToken;

    /**
     * Registers for push notifications
     * @param sessionID 32 bit integer
     * @param appItemID 64 bit long
     * @param pushDeviceToken the push device token
     */
    public RegisterForPushNotificationsRequest(Integer sessionID, Long appItemID, String pushDeviceToken) {
        super(sessionID, appItemID);

        // The token is stored unchanged; a null or empty token is not rejected here.
        this.pushDeviceToken = pushDeviceToken;
    }

    /**
     * Gets platform. Defaults to "android".
     *
     * @return platform
     */
    public String getPlatform() {
        return platform;
    }

    /**
     * Sets platform. Defaults to "android".
     *
     * @param platform type of platform (e.g. Android, iOS)
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Gets push device token
     *
     * @return push device token
     */
    public String getPushDeviceToken() {
        return pushDeviceToken;
    }

    /**
     * Sets push device token.
     *
     * @param pushDeviceToken push device token
     */
    public void setPushDeviceToken(String pushDeviceToken) {
        this.pushDeviceToken = pushDeviceToken;
    }
}
