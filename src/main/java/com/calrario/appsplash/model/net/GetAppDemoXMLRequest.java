/*
 * Asks for a demo app's config XML, named by appCode, alongside the usual session and item IDs.
 */
package com.calrario.appsplash.model.net;

public class GetAppDemoXMLRequest extends BaseRequest {
    private String appCode;

    public GetAppDemoXMLRequest(Integer sessionID, Long appItemID, String appCode) {
        super(sessionID, appItemID);

        this.appCode = appCode;
    }
}
