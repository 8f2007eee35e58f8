/*
 * Carries the ID of a terms-and-conditions record together with the session and app item IDs. The
 * ID is a boxed Long, so null can be passed.
 */
package com.calrario.appsplash.model.net;

public class GetTermsRequest extends BaseRequest {
    private Long termsAndConditionsID;

    public GetTermsRequest(Integer sessionID, Long appItemID, Long termsAndConditionsID) {
        super(sessionID, appItemID);

        this.termsAndConditionsID = termsAndConditionsID;
    }

    public Long getTermsAndConditionsID() {
        return termsAndConditionsID;
    }

    public void setTermsAndConditionsID(Long termsAndConditionsID) {
        this.termsAndConditionsID = termsAndConditionsID;
    }
}
