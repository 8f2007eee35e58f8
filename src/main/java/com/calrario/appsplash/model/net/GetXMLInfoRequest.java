/*
 * Holds an app ID and the content version the client already has, together with a session ID. The
 * constructor passes null as the app item ID to BaseRequest.
 */
package com.calrario.appsplash.model.net;

/**
 * Gets the most current XML content version for
 * this channel.
 */
public class GetXMLInfoRequest extends BaseRequest {
    private String appID;
    /**
     * The version string is stored as given; nothing here compares it or checks its format.
     */
    private String clientContentVersion;

    public GetXMLInfoRequest(Integer sessionID, String appID, String clientContentVersion) {
        super(sessionID, null);

        this.appID = appID;
        this.clientContentVersion = clientContentVersion;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getClientContentVersion() {
        return clientContentVersion;
    }

    public void setClientContentVersion(String clientContentVersion) {
        this.clientContentVersion = clientContentVersion;
    }
}
