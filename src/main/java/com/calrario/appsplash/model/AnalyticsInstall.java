package com.calrario.appsplash.model;

/**
 * One install of the app on a device, sent once with AddAnalyticsInstall. The analytics install
 * ID is null (or "-1") until the server has given one.
 */
public class AnalyticsInstall {
    private String analyticsInstallID;
    private String appDeployID;
    private String installGUID;
    private String androidID;
    private String appVersion;
    private String OSVersion;
    private String deviceModel;

    public AnalyticsInstall(String analyticsInstallID, String appDeployID, String installGUID, String androidID,
                            String appVersion, String OSVersion, String deviceModel) {
        this.analyticsInstallID = analyticsInstallID;
        this.appDeployID = appDeployID;
        this.installGUID = installGUID;
        this.androidID = androidID;
        this.appVersion = appVersion;
        this.OSVersion = OSVersion;
        this.deviceModel = deviceModel;
    }
}
