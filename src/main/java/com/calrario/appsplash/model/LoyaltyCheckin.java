package com.calrario.appsplash.model;

import java.io.Serializable;

/**
 * One loyalty card check-in; the date is in MM/dd/yyyy HH:mm.
 */
public class LoyaltyCheckin implements Serializable {
    private String checkinDate;

    public String getCheckinDate() {
        return checkinDate;
    }
}
