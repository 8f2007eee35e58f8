package com.calrario.appsplash.model;

import java.io.Serializable;

/**
 * One access code of a community guest. The stage names what the code opens; status 1 is an
 * active code.
 */
public class CommunityAccessCode implements Serializable {
    private String code;
    private String stage;
    private int status;

    public String getCode() {
        return code;
    }

    public String getStage() {
        return stage;
    }

    public int getStatus() {
        return status;
    }
}
