/*
 * Feedback message with the sender's name and email; the source item and element IDs are boxed, so
 * passing null leaves them unset, and every field is fixed at construction.
 */
package com.calrario.appsplash.model.net;

public class SendFeedbackRequest extends BaseRequest {
    private String message;
    private String name;
    private String email;
    private Long sourceAppItemID;
    private Long sourceElementID;

    public SendFeedbackRequest(Integer sessionID, Long appItemID, String message, String name,
                               String email, Long sourceAppItemID, Long sourceElementID) {
        super(sessionID, appItemID);

        this.message = message;
        this.name = name;
        this.email = email;
        this.sourceAppItemID = sourceAppItemID;
        this.sourceElementID = sourceElementID;
    }
}
