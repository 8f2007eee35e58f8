/*
 * Holds one analytics record: an app-item ID, an item ID, an action code and a running count. A
 * record's identity is the pair of IDs only. equals and hashCode ignore the code and the count. So
 * list lookups such as contains or indexOf find an existing record for the same pair, whatever its
 * code or count.
 */
package com.calrario.appsplash.model;

import java.io.Serializable;

public class AnalyticsAction implements Serializable {
    private Long analyticsActionAppItemID;
    private Long analyticsActionItemID;
    private Integer analyticsActionCount;
    private String analyticsActionCode;

    public AnalyticsAction(Long analyticsActionAppItemID, Long analyticsActionItemID, String analyticsActionCode) {
        this.analyticsActionAppItemID = analyticsActionAppItemID;
        this.analyticsActionItemID = analyticsActionItemID;
        this.analyticsActionCode = analyticsActionCode;
        // Each new record starts at a count of 1. Only setAnalyticsActionCount changes it
        // afterwards.
        this.analyticsActionCount = 1;
    }

    public Long getAnalyticsActionAppItemID() {
        return analyticsActionAppItemID;
    }

    public void setAnalyticsActionAppItemID(Long analyticsActionAppItemID) {
        this.analyticsActionAppItemID = analyticsActionAppItemID;
    }

    public Long getAnalyticsActionItemID() {
        return analyticsActionItemID;
    }

    public void setAnalyticsActionItemID(Long analyticsActionItemID) {
        this.analyticsActionItemID = analyticsActionItemID;
    }

    public Integer getAnalyticsActionCount() {
        return analyticsActionCount;
    }

    public void setAnalyticsActionCount(Integer analyticsActionCount) {
        this.analyticsActionCount = analyticsActionCount;
    }

    public String getAnalyticsActionCode() {
        return analyticsActionCode;
    }

    public void setAnalyticsActionCode(String analyticsActionCode) {
        this.analyticsActionCode = analyticsActionCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AnalyticsAction that = (AnalyticsAction) o;

        // A null ID equals only another null ID. The action code and count are never compared, so
        // they don't affect equality.
        if (analyticsActionAppItemID != null ? !analyticsActionAppItemID.equals(that.analyticsActionAppItemID) : that.analyticsActionAppItemID != null)
            return false;
        return !(analyticsActionItemID != null ? !analyticsActionItemID.equals(that.analyticsActionItemID) : that.analyticsActionItemID != null);

    }

    @Override
    public int hashCode() {
        // Combines the same two IDs that equals uses, treating null as 0. For example, app item 2
        // and item 5 give 31 * 2 + 5 = 67.
        int result = analyticsActionAppItemID != null ? analyticsActionAppItemID.hashCode() : 0;
        result = 31 * result + (analyticsActionItemID != null ? analyticsActionItemID.hashCode() : 0);
        return result;
    }
}
