/*
 * Holds one app's configuration: name, icon and splash, identifiers, version, share links, phone
 * number, registration, ads, GCM sender ID, beacons, languages, e-commerce, currency, images and
 * terms. It also holds run-time values: an install ID, a session ID and a growing list of
 * analytics actions. Most collections start empty and have a getter but no setter, so callers fill
 * them by adding to the returned list. Scalar fields are plain get/set pairs with no checks
 * between them.
 */
package com.calrario.appsplash.model.descriptions;

import com.calrario.appsplash.model.AnalyticsAction;
import com.calrario.appsplash.model.Language;
import com.calrario.appsplash.model.TermsAndConditions;
import com.calrario.appsplash.model.features.Beacons;
import com.calrario.appsplash.model.features.ECommerce;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Registration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Application implements Serializable {
    private String name;
    private String icon;
    private String splash;
    /**
     * Created empty and reachable only through getFeatures. Entries are added to the returned list
     * in place.
     */
    private ArrayList<Feature> features = new ArrayList<>();
    /**
     * Has no initializer and no setter, unlike the other lists. An instance built with the
     * constructor returns null from getMenuEntries.
     */
    private ArrayList<Feature> menuEntries;
    private String appId;
    private String version;
    private String description;
    private String androidShareLink;
    private String wpShareLink;
    private String phoneNumber;
    private String appDeployId;
    private Boolean hotDeployEnabled;
    private Registration registration;
    /**
     * Ads are off by default, and the ad unit ID starts as an empty string rather than null.
     */
    private boolean showAds = false;
    private String adUnitId = "";
    private String installID;
    /**
     * A primitive int, so it starts at 0. getSessionID boxes it into an Integer that is never
     * null.
     */
    private int sessionID;
    /**
     * There is no setter; records are added through getAnalyticsActions. Because AnalyticsAction
     * matches on its two IDs, contains or indexOf on this list finds the existing record for an
     * (app item, item) pair.
     */
    private List<AnalyticsAction> analyticsActions = new ArrayList<>();
    /**
     * Starts as an empty string, so getGcmSenderId returns non-null until it is set to null.
     */
    private String gcmSenderId = "";
    private ArrayList<Beacons> beacons = new ArrayList<>();
    private List<Language> languages = new ArrayList<>();
    private ECommerce ECommerce;
    private String currency;
    private List<String> images = new ArrayList<>();
    /**
     * Starts as false. The setter accepts a Boolean, so it can be set to null.
     */
    private Boolean liveResults = false;
    /**
     * The ID and the TermsAndConditions object are set independently. Nothing here keeps them in
     * step.
     */
    private Long termsAndConditionsID;
    private TermsAndConditions termsAndConditions;

    public Integer getSessionID() {
        return sessionID;
    }

    public void setSessionID(int sessionID) {
        this.sessionID = sessionID;
    }

    public List<AnalyticsAction> getAnalyticsActions() {
        return analyticsActions;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSplash() {
        return splash;
    }

    public void setSplash(String splash) {
        this.splash = splash;
    }

    public ArrayList<Feature> getFeatures() {
        return features;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAndroidShareLink() {
        return androidShareLink;
    }

    public void setAndroidShareLink(String androidShareLink) {
        this.androidShareLink = androidShareLink;
    }

    public String getWpShareLink() {
        return wpShareLink;
    }

    public void setWpShareLink(String wpShareLink) {
        this.wpShareLink = wpShareLink;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAppDeployId() {
        return appDeployId;
    }

    public void setAppDeployId(String appDeployId) {
        this.appDeployId = appDeployId;
    }

    /**
     * hotDeployEnabled has no default, so this returns null until it is set. Using the result
     * directly in a condition then throws NullPointerException on unboxing.
     */
    public Boolean isHotDeployEnabled() {
        return hotDeployEnabled;
    }

    public void setHotDeployEnabled(Boolean hotDeployEnabled) {
        this.hotDeployEnabled = hotDeployEnabled;
    }

    public Registration getRegistration() {
        return registration;
    }

    public void setRegistration(Registration registration) {
        this.registration = registration;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public void setGcmSenderId(String gcmSenderId) {
        this.gcmSenderId = gcmSenderId;
    }

    public boolean isShowAds() {
        return showAds;
    }

    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Returns the live list. setLanguages replaces the whole list reference rather than copying
     * entries.
     */
    public List<Language> getLanguages() {
        return languages;
    }

    public void setLanguages(List<Language> languages) {
        this.languages = languages;
    }

    /**
     * The parameter and the field share the name of their type, ECommerce. Java tells the type and
     * the variable apart by context, so this assigns the parameter to the field.
     */
    public void setECommerce(ECommerce ECommerce) {
        this.ECommerce = ECommerce;
    }

    public ECommerce getECommerce() {
        return ECommerce;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * The image list has no setter and is filled through this getter.
     */
    public List<String> getImages() {
        return images;
    }

    public void setLiveResults(Boolean liveResults) {
        this.liveResults = liveResults;
    }

    /**
     * Returns the Boolean as stored, so it is null only after setLiveResults(null).
     */
    public Boolean isLiveResults() {
        return liveResults;
    }

    public ArrayList<Feature> getMenuEntries() {
        return menuEntries;
    }

    /**
     * Returns the live beacon list, which starts empty and has no setter.
     */
    public ArrayList<Beacons> getBeacons() {
        return beacons;
    }

    public Long getTermsAndConditionsID() {
        return termsAndConditionsID;
    }

    public void setTermsAndConditionsID(Long termsAndConditionsID) {
        this.termsAndConditionsID = termsAndConditionsID;
    }

    /**
     * Returns the stored object as-is. No lookup by termsAndConditionsID happens here.
     */
    public TermsAndConditions getTermsAndConditions() {
        return termsAndConditions;
    }

    public void setTermsAndConditions(TermsAndConditions termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }
}
