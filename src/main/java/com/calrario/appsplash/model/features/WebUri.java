package com.calrario.appsplash.model.features;

/**
 * A web page, and the address of its conversion page.
 */
public class WebUri extends Feature {
    private String uri;
    private String convUri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setConvUri(String convUri) {
        this.convUri = convUri;
    }
}
