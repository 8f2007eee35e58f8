/*
 * Describes one event on top of the shared base fields: its type, promo text, start and end dates,
 * a text location with optional coordinates, share text and URL. Linked places and staff are held
 * as lists of their IDs rather than as objects, so showing them means looking each ID up. The tags
 * list is what TaggedDescription filtering reads.
 */
package com.calrario.appsplash.model.descriptions;

import com.calrario.appsplash.model.Tag;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An event with its time, location and the places and staff members it is linked to (by ID).
 */
public class Event extends BaseDescription implements TaggedDescription {
    private String eventType;
    private String promo;
    /**
     * Date is mutable and the getters return the stored instance itself, so changing a returned
     * Date changes the event.
     */
    private Date startDate;
    private Date endDate;
    private String location;
    /**
     * Boxed, so either coordinate can be null; callers should check both before building a map
     * position.
     */
    private Double locationLatitude;
    private Double locationLongitude;
    private String shareText;
    private String URL;
    /**
     * The tag, place and staff lists start empty and have no setters; their getters return the
     * live lists, so callers fill or change them in place.
     */
    private List<Tag> tags = new ArrayList<>();
    private List<Long> placesIds = new ArrayList<>();
    private List<Long> staffIds = new ArrayList<>();

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getPromo() {
        return promo;
    }

    public void setPromo(String promo) {
        this.promo = promo;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Double getLocationLatitude() {
        return locationLatitude;
    }

    public void setLocationLatitude(Double locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public Double getLocationLongitude() {
        return locationLongitude;
    }

    public void setLocationLongitude(Double locationLongitude) {
        this.locationLongitude = locationLongitude;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    @Override
    public List<Tag> getTags() {
        return tags;
    }

    public List<Long> getPlacesIds() {
        return placesIds;
    }

    public List<Long> getStaffIds() {
        return staffIds;
    }
}
