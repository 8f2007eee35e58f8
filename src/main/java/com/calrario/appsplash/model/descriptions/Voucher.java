package com.calrario.appsplash.model.descriptions;

import com.calrario.appsplash.model.Tag;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A voucher sent by the server, valid from its start date to its end date. Only type 0 vouchers
 * can be shared; with geolocation enforcement redeeming needs the device's location.
 */
public class Voucher extends BaseDescription implements TaggedDescription {
    private Long appItemID;
    private Date startDate;
    private Date endDate;
    private String prompt;
    private String shareText;
    private String URL;
    private int type;
    private boolean geoLocationEnforcement;
    private List<Tag> tags = new ArrayList<>();

    public Long getAppItemID() {
        return appItemID;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getShareText() {
        return shareText;
    }

    public String getURL() {
        return URL;
    }

    public int getType() {
        return type;
    }

    public boolean getGeoLocationEnforcement() {
        return geoLocationEnforcement;
    }

    @Override
    public List<Tag> getTags() {
        return tags;
    }
}
