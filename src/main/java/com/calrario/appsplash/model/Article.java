package com.calrario.appsplash.model;

import java.io.Serializable;
import java.net.URL;

/**
 * One item of an RSS feed. The URL is null when the item has no valid link.
 */
public class Article implements Serializable {
    private String title;
    private String description;
    private String pubDate;
    private URL url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }
}
