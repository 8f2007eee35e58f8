/*
 * Describes one staff member on top of the shared base fields: job title, phone, fax, email, one
 * string for each of seven social networks, share text, a URL and tags. getURL and getWebsite read
 * the same field, so setting the URL changes both. Partner extends this class with nothing added,
 * so a change to the fields or methods here changes Partner as well.
 */
package com.calrario.appsplash.model.descriptions;

import com.calrario.appsplash.model.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * A staff member with contact details and social links. The function is the member's job title;
 * the URL is the member's web site.
 */
public class StaffMember extends BaseDescription implements TaggedDescription {
    private String function;
    private String phone;
    private String fax;
    private String email;
    /**
     * Each social field is stored as given and not checked; a network that was never set reads as
     * null.
     */
    private String facebook;
    private String twitter;
    private String linkedin;
    private String youtube;
    private String instagram;
    private String GPlus;
    private String pinterest;
    private String shareText;
    private String URL;
    /**
     * Starts empty and has no setter; getTags returns this same list for filtering, so callers add
     * tags to it in place.
     */
    private List<Tag> tags = new ArrayList<>();

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public String getGPlus() {
        return GPlus;
    }

    public void setGPlus(String GPlus) {
        this.GPlus = GPlus;
    }

    public String getPinterest() {
        return pinterest;
    }

    public void setPinterest(String pinterest) {
        this.pinterest = pinterest;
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

    /**
     * The web site shown on the detail screen is the URL given in the config.
     */
    public String getWebsite() {
        return URL;
    }

    @Override
    public List<Tag> getTags() {
        return tags;
    }
}
