/*
 * Describes one form field: its title, input type, length and line limits, whether it must be
 * filled, and the choices offered when the type is a choice type. The nested Type enum lists every
 * input kind a field can take.
 */
package com.calrario.appsplash.model.descriptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One field of a custom form or check-in form. Items are the choices of RADIO, CHECKBOX and
 * DROPDOWN fields.
 */
public class CustomFormElement implements Serializable {
    public enum Type {TEXT, MULTITEXT, DATE, RADIO, CHECKBOX, DROPDOWN, PHONEUS, ZIPUS, EMAIL, URL, STATEUS}

    private String title;
    /**
     * minLength and maxLength have setters but no getters in this class.
     */
    private int minLength;
    private int maxLength;
    private int maxLines;
    private boolean mandatory;
    private Type type;
    private List<String> items = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    /**
     * Takes a boxed Boolean and unboxes it into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setMandatory(Boolean mandatory) {
        this.mandatory = mandatory;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public List<String> getItems() {
        return items;
    }

    /**
     * Replaces the list with the one given rather than copying into it; passing null makes
     * getItems return null afterwards.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }
}
