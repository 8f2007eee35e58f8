/*
 * Carries custom form records as a single string rather than a list, with the session and app item
 * IDs forwarded to BaseRequest. The string is stored unparsed.
 */
package com.calrario.appsplash.model.net;

public class SubmitCustomFormRequest extends BaseRequest {
    private String customFormRecords;

    public SubmitCustomFormRequest(Integer sessionID, Long appItemID, String customFormRecords) {
        super(sessionID, appItemID);

        this.customFormRecords = customFormRecords;
    }

    public String getCustomFormRecords() {
        return customFormRecords;
    }

    public void setCustomFormRecords(String customFormRecords) {
        this.customFormRecords = customFormRecords;
    }
}
