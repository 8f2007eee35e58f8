package com.calrario.appsplash.model.features;

import java.util.Date;

/**
 * A treasure hunt running from its start to its end date, with a map, rules and a voucher as
 * prize. The server time is the server's clock when progress was last read (MM/dd/yyyy HH:mm).
 */
public class TreasureHunt extends Feature {
    private String description;
    private String rules;
    private String voucherId;
    private String mapImage;
    private Date startDate;
    private Date endDate;
    private String serverTime;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public String getMapImage() {
        return mapImage;
    }

    public void setMapImage(String mapImage) {
        this.mapImage = mapImage;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }
}
