/*
 * Holds the slide-show images and the phone, email and share address of the home screen. The email
 * has a setter but no getter.
 */
package com.calrario.appsplash.model.features;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: a slide show of images and the business contacts.
 */
public class Home extends Feature {
    private String phone;
    private String email;
    private String shareURL;
    /**
     * Starts empty and has no setter, so images are added through the list getImages returns.
     */
    private List<String> images = new ArrayList<>();

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    public List<String> getImages() {
        return images;
    }
}
