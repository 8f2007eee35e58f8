/*
 * Builds the body of the request that reports analytics actions. The session and app item go to
 * BaseRequest, and the position travels as latitude and longitude strings.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.AnalyticsAction;

import java.util.List;

/**
 * Sends the counted analytics actions with the last known position.
 */
public class AddAnalyticsActionsRequest extends BaseRequest {
    /**
     * Kept as strings rather than numbers, so they are sent exactly as the caller formatted them.
     */
    private String latitude;
    private String longitude;
    /**
     * The caller's list is kept by reference, not copied.
     */
    private List<AnalyticsAction> analyticsActions;

    public AddAnalyticsActionsRequest(Integer sessionID, Long appItemID, String latitude,
                                      String longitude, List<AnalyticsAction> analyticsActions) {
        super(sessionID, appItemID);

        this.latitude = latitude;
        this.longitude = longitude;
        this.analyticsActions = analyticsActions;
    }
}
