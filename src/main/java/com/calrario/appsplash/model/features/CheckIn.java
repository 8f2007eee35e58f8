/*
 * Holds the settings of a check-in. Two flags switch the notes and photo inputs on, the
 * description is shown as text, and the form elements are the custom values asked for. Each value
 * is stored and returned as given.
 */
package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.CustomFormElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Staff check in and out, with custom values and optional notes and photo.
 */
public class CheckIn extends Feature {
    /**
     * Both flags default to false, so notes and photo stay off unless set.
     */
    private boolean showNotes;
    private boolean showPhoto;
    private String description;
    private List<CustomFormElement> formElements = new ArrayList<>();

    public boolean isShowNotes() {
        return showNotes;
    }

    public void setShowNotes(boolean showNotes) {
        this.showNotes = showNotes;
    }

    public boolean isShowPhoto() {
        return showPhoto;
    }

    public void setShowPhoto(boolean showPhoto) {
        this.showPhoto = showPhoto;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<CustomFormElement> getFormElements() {
        return formElements;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show through here.
     * A null argument makes getFormElements return null.
     */
    public void setFormElements(List<CustomFormElement> formElements) {
        this.formElements = formElements;
    }
}
