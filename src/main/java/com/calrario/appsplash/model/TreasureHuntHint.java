package com.calrario.appsplash.model;

import java.io.Serializable;

/**
 * The current hint of a treasure hunt. Progress reads "current/total" (e.g. "2/5"); hint number is
 * the label shown for the hint being searched.
 */
public class TreasureHuntHint implements Serializable {
    private String hint;
    private String hintNumber;
    private String progress;

    public String getHint() {
        return hint;
    }

    public String getHintNumber() {
        return hintNumber;
    }

    public String getProgress() {
        return progress;
    }
}
