/*
 * Holds the content of the About page as strings, each with a setter. Every field except the info
 * button text also has a getter. There is no logic here, so each value is stored as given and
 * stays null until set.
 */
package com.calrario.appsplash.model.features;

/**
 * The About page: an image, title, text, mission and contacts, with a link to more information.
 */
public class About extends Feature {
    private String image;
    private String pageTitle;
    private String aboutText;
    /**
     * The address behind the "more information" link; infoButtonText is that link's label.
     */
    private String infoUri;
    private String infoButtonText;
    private String mission;
    /**
     * The phone and email are plain contact strings, kept without any format check.
     */
    private String phone;
    private String email;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getAboutText() {
        return aboutText;
    }

    public void setAboutText(String aboutText) {
        this.aboutText = aboutText;
    }

    public String getInfoUri() {
        return infoUri;
    }

    public void setInfoUri(String infoUri) {
        this.infoUri = infoUri;
    }

    public void setInfoButtonText(String infoButtonText) {
        this.infoButtonText = infoButtonText;
    }

    public String getMission() {
        return mission;
    }

    public void setMission(String mission) {
        this.mission = mission;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
