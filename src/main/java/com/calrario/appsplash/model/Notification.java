package com.calrario.appsplash.model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A received push message, kept one JSON object a line in news.json. The date is written with
 * DATE_FORMAT, so comparing the strings orders by time; the natural order is newest first.
 */
public class Notification implements Comparable<Notification> {
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private String title;
    private String message;
    private String feature;
    private String date;

    public Notification(String title, String message, String feature, String date) {
        this.title = title;
        this.message = message;
        this.feature = feature;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getFeature() {
        return feature;
    }

    public String getDate() {
        return date;
    }

    @Override
    public int compareTo(Notification other) {
        String mine = date != null ? date : "";
        String theirs = other.date != null ? other.date : "";
        return theirs.compareTo(mine);
    }
}
