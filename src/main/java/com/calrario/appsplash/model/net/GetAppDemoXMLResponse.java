/*
 * Reply carrying a demo config as XML text, null when absent.
 */
package com.calrario.appsplash.model.net;

public class GetAppDemoXMLResponse extends BaseResponse {
    private String configXML;

    public String getConfigXML() {
        return configXML;
    }
}
