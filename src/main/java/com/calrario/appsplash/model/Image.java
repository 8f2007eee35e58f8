package com.calrario.appsplash.model;

import java.io.Serializable;

/**
 * An image by file name. An image uploaded by the user carries its content as base64 in binary;
 * the server answers with the name and the full address in URLStage.
 */
public class Image implements Serializable {
    private String name;
    private String URLStage;
    private String binary;

    public Image() {
    }

    public Image(String binary) {
        this.binary = binary;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getURLStage() {
        return URLStage;
    }
}
