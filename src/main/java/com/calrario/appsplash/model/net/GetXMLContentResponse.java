/*
 * Reply carrying config XML as text, null when absent.
 */
package com.calrario.appsplash.model.net;

public class GetXMLContentResponse extends BaseResponse {
    private String configXML;

    public String getConfigXML() {
        return configXML;
    }
}
