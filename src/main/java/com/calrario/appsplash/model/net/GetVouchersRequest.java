/*
 * Unpaged voucher request holding the load-all flag and a position as latitude and longitude
 * strings, all stored as passed beside the session and item IDs.
 */
package com.calrario.appsplash.model.net;

/**
 * loadAll is 1 or 0, as in GetPagedVouchersRequest.
 */
public class GetVouchersRequest extends BaseRequest {
    private int loadAll;
    private String latitude;
    private String longitude;

    public GetVouchersRequest(Integer sessionID, Long appItemID, int loadAll, String latitude,
                              String longitude) {
        super(sessionID, appItemID);

        this.loadAll = loadAll;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
