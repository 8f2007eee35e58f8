/*
 * Serializable holder for an ID, a name, and the terms and privacy texts. Both texts start as
 * placeholder strings until they are set.
 */
package com.calrario.appsplash.model;

import java.io.Serializable;

public class TermsAndConditions implements Serializable {
    private Long ID;
    private String name;

    /**
     * The placeholder texts stay in place until a setter replaces them. Passing null to a setter
     * stores null.
     */
    private String termsAndConditions = "Terms and conditions.";
    private String privacyPolicy = "Privacy policy.";

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }
}
