/*
 * Stores the text and terms of the card and two ints that govern stamping. None of these values is
 * checked or computed here.
 */
package com.calrario.appsplash.model.features;

/**
 * A loyalty card: the stamps needed for the offer and the least time between two check-ins.
 */
public class LoyaltyCard extends Feature {
    private String text;
    private String terms;
    /**
     * Both ints default to 0 when never set, and this class gives the time interval no unit.
     */
    private int stampsNeeded;
    private int timeInterval;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public int getStampsNeeded() {
        return stampsNeeded;
    }

    public void setStampsNeeded(int stampsNeeded) {
        this.stampsNeeded = stampsNeeded;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }
}
