/*
 * Carries one language entry filled through setters; only its code and native name can be read
 * back, so ID and name are set here but never read by this class.
 */
package com.calrario.appsplash.model;

import java.io.Serializable;

/**
 * A language the app's config is published in.
 */
public class Language implements Serializable {
    private String ID;
    private String code;
    private String name;
    private String nativeName;

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNativeName() {
        return nativeName;
    }

    public void setNativeName(String nativeName) {
        this.nativeName = nativeName;
    }
}
