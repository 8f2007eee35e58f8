/*
 * Reply carrying the terms and conditions object, returned directly and null when the reply omits
 * it.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.TermsAndConditions;

public class TermsAndConditionsResponse extends BaseResponse {
    private TermsAndConditions termsAndConditions;

    public TermsAndConditions getTermsAndConditions() {
        return termsAndConditions;
    }
}
