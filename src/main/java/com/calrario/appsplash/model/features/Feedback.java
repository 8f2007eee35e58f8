package com.calrario.appsplash.model.features;

/**
 * The feedback form: its introduction text and the send button's text.
 */
public class Feedback extends Feature {
    private String text;
    private String buttonText;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
}
