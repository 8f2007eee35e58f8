/*
 * Holds the text of the referral page, its header and footer image names, the button label and a
 * URI. The URI has a setter but no getter.
 */
package com.calrario.appsplash.model.features;

/**
 * Refer a friend: the page text, images above and below it, and the referral button.
 */
public class ReferFriend extends Feature {
    private String headerImg;
    private String footerImg;
    private String uri;
    private String appPageText;
    /**
     * All five fields are strings stored as given, and each stays null until its setter runs.
     */
    private String buttonText;

    public String getHeaderImg() {
        return headerImg;
    }

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }

    public String getFooterImg() {
        return footerImg;
    }

    public void setFooterImg(String footerImg) {
        this.footerImg = footerImg;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getAppPageText() {
        return appPageText;
    }

    public void setAppPageText(String appPageText) {
        this.appPageText = appPageText;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
}
