package com.calrario.appsplash.model.net;

/**
 * Describes the newest config deployed for the app.
 */
public class GetXMLInfoResponse extends BaseResponse {
    private AppDeploy appDeploy;

    public AppDeploy getAppDeploy() {
        return appDeploy;
    }

    public static class AppDeploy {
        /**
         * Config version of the Android deployment, dotted numbers such as "1.2".
         */
        private String androidVersion;

        public String getAndroidVersion() {
            return androidVersion;
        }
    }
}
