package com.calrario.appsplash.model.descriptions;

import java.io.Serializable;

/**
 * A social network link of the Social feature, with the drawable shown for it.
 */
public class SocialItem implements Serializable {
    private String title;
    private int imageId;
    private String uri;

    public SocialItem(String title, int imageId, String uri) {
        this.title = title;
        this.imageId = imageId;
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public int getImageId() {
        return imageId;
    }

    public String getUri() {
        return uri;
    }
}
