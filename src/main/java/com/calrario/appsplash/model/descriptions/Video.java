/*
 * Describes one video on top of the shared base fields: a page URL and a stream URL, author, short
 * and long descriptions, duration as text, publication date and tags for filtering. The two URLs
 * are independent fields, so code that plays a video chooses which one to use; nothing here
 * derives one from the other.
 */
package com.calrario.appsplash.model.descriptions;

import com.calrario.appsplash.model.Tag;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A video: a page URL (YouTube, Vimeo...) or a direct stream URL, with its thumbnail as image.
 */
public class Video extends BaseDescription implements TaggedDescription {
    private String url;
    private String streamUrl;
    private String author;
    /**
     * Short and long descriptions are kept apart from the base description, and nothing here keeps
     * the three in step.
     */
    private String shortDescription;
    private String longDescription;
    /**
     * Kept as text, not a number, so sorting or adding durations means parsing them first.
     */
    private String duration;
    private Date publicationDate;
    /**
     * Starts empty and has no setter; getTags returns this same list, so callers add tags to it in
     * place.
     */
    private List<Tag> tags = new ArrayList<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Date getPublicationDate() {
        return publicationDate;
    }

    public void setPublicationDate(Date publicationDate) {
        this.publicationDate = publicationDate;
    }

    @Override
    public List<Tag> getTags() {
        return tags;
    }
}
