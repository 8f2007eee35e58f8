/*
 * Describes one place on top of the shared base fields: position, address parts, contact, share
 * text, whether it is used in e-commerce and visible, which order modes it offers, its tags and
 * its opening hours. Opening hours nest three levels: a Place holds Timetables, each of one
 * TimetableType; each Timetable holds DailyTimetables; each of those holds the Intervals open that
 * day. The nested classes are static and Serializable, and Joda DateTime is serializable, so a
 * Place is serialized with its whole timetable tree.
 */
package com.calrario.appsplash.model.descriptions;

import com.calrario.appsplash.model.Tag;

import org.joda.time.DateTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A place (shop, restaurant...) with its address, position and, for e-commerce, what it offers
 * (delivery, pickup, dine out, direct order) and its opening hours.
 */
public class Place extends BaseDescription implements TaggedDescription {
    public enum TimetableType {Delivery, BusinessHours, Takeout}

    /**
     * Primitive doubles, so a place with no position reads as 0.0, 0.0 rather than null.
     */
    private double latitude;
    private double longitude;
    private String address;
    private String phoneNumber;
    private String street;
    private String city;
    private String state;
    private String zipCode;
    private String country;
    private String URL;
    private String shareText;
    private boolean useInECommerce;
    private boolean visible;
    /**
     * The four has-flags are ints rather than booleans and are not checked here, so any int value
     * set passes through unchanged.
     */
    private int hasDelivery;
    private int hasPickup;
    private int hasDineOut;
    private int hasDirectOrder;
    private List<Tag> tags = new ArrayList<>();
    /**
     * Starts empty and has no setter; callers add Timetable entries to the list getTimetables
     * returns.
     */
    private List<Timetable> timetables = new ArrayList<>();

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public boolean isUseInECommerce() {
        return useInECommerce;
    }

    public void setUseInECommerce(boolean useInECommerce) {
        this.useInECommerce = useInECommerce;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getHasDelivery() {
        return hasDelivery;
    }

    public void setHasDelivery(int hasDelivery) {
        this.hasDelivery = hasDelivery;
    }

    public int getHasPickup() {
        return hasPickup;
    }

    public void setHasPickup(int hasPickup) {
        this.hasPickup = hasPickup;
    }

    public int getHasDineOut() {
        return hasDineOut;
    }

    public void setHasDineOut(int hasDineOut) {
        this.hasDineOut = hasDineOut;
    }

    public int getHasDirectOrder() {
        return hasDirectOrder;
    }

    public void setHasDirectOrder(int hasDirectOrder) {
        this.hasDirectOrder = hasDirectOrder;
    }

    @Override
    public List<Tag> getTags() {
        return tags;
    }

    public List<Timetable> getTimetables() {
        return timetables;
    }

    /**
     * The hours of one kind (delivery, business hours, takeout): one DailyTimetable a day,
     * Monday first.
     */
    public static class Timetable implements Serializable {
        private TimetableType type;
        /**
         * Position in this list is the weekday, so index 2 is Wednesday; it must be filled in
         * order with one entry per day, since a missing day shifts every later one.
         */
        private List<DailyTimetable> dailyTimetables = new ArrayList<>();

        /**
         * The type is fixed at construction, with no setter; the days are added afterwards through
         * getDailyTimetables.
         */
        public Timetable(TimetableType type) {
            this.type = type;
        }

        public TimetableType getType() {
            return type;
        }

        public List<DailyTimetable> getDailyTimetables() {
            return dailyTimetables;
        }
    }

    /**
     * The open intervals of one day.
     */
    public static class DailyTimetable implements Serializable {
        /**
         * Starts empty and has no setter, so an instance built here never returns null; an empty
         * list means no interval was recorded for that day.
         */
        private List<Interval> workIntervals = new ArrayList<>();

        public List<Interval> getWorkIntervals() {
            return workIntervals;
        }
    }

    /**
     * An open interval; only the time of day of each bound counts. Both are null when the day's
     * text could not be read.
     */
    public static class Interval implements Serializable {
        /**
         * Since only the time of day counts, two bounds on different dates must be compared by
         * their time fields rather than with isBefore or isAfter on the full DateTime; check for
         * null before reading either bound.
         */
        private DateTime startTime;
        private DateTime endTime;

        /**
         * Stores both bounds as given; nothing checks that start comes before end, so an end time
         * of day earlier than the start is not rejected.
         */
        public Interval(DateTime startTime, DateTime endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public DateTime getStartTime() {
            return startTime;
        }

        public DateTime getEndTime() {
            return endTime;
        }
    }
}
