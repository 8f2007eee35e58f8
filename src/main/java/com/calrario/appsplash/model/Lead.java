package com.calrario.appsplash.model;

import java.io.Serializable;

/**
 * A lead collected by scanning a code: the scanned code, with the field names (code format) and
 * the separator that split it.
 */
public class Lead implements Serializable {
    private Long ID;
    private String code;
    private String codeFormat;
    private String codeSeparator;
    private String comments;
    private String photo;

    public Lead(String code, String codeFormat, String codeSeparator) {
        this.code = code;
        this.codeFormat = codeFormat;
        this.codeSeparator = codeSeparator;
    }

    public Long getId() {
        return ID;
    }

    public void setId(Long ID) {
        this.ID = ID;
    }

    public String getCode() {
        return code;
    }

    public String getCodeFormat() {
        return codeFormat;
    }

    public String getCodeSeparator() {
        return codeSeparator;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getPhoto() {
        return photo;
    }
}
