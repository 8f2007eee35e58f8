/*
 * Wraps an AnalyticsInstall record with a session ID, and always passes null as the app item ID to
 * BaseRequest.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.AnalyticsInstall;

public class AddAnalyticsInstallRequest extends BaseRequest {
    private AnalyticsInstall analyticsInstall;

    public AddAnalyticsInstallRequest(Integer sessionID, AnalyticsInstall analyticsInstall) {
        super(sessionID, null);

        this.analyticsInstall = analyticsInstall;
    }
}
