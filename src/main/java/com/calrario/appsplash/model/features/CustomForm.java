/*
 * Holds a submittable form: the label of its submit button, a description, and the ordered
 * elements the user fills in.
 */
package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.CustomFormElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A form the user fills in and submits.
 */
public class CustomForm extends Feature {
    private String buttonText;
    private String description;
    /**
     * Starts as an empty list. setFormElements swaps in the caller's own list, so a null argument
     * leaves getFormElements returning null.
     */
    private List<CustomFormElement> formElements = new ArrayList<>();

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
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

    public void setFormElements(List<CustomFormElement> formElements) {
        this.formElements = formElements;
    }
}
