/*
 * Carries the code, icon, name and ID of one demo app as four independent strings with getters and
 * setters; the ID is a String here, not a number.
 */
package com.calrario.appsplash.model.descriptions;

import java.io.Serializable;

/**
 * A demo app offered by the AppDemo feature.
 */
public class DemoApplication implements Serializable {
    private String appCode;
    private String appIcon;
    private String appName;
    private String appID;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }
}
