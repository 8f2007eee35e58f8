/*
 * Holds only the address of the RSS feed, stored and returned as given.
 */
package com.calrario.appsplash.model.features;

/**
 * An RSS news feed.
 */
public class Newsfeed extends Feature {
    private String rssUrl;

    public String getRssUrl() {
        return rssUrl;
    }

    public void setRssUrl(String rssUrl) {
        this.rssUrl = rssUrl;
    }
}
