package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.Tag;

import java.util.List;

/**
 * One page of vouchers: skip vouchers are passed over and at most take are returned.
 * loadAll is 1 or 0; the position is optional.
 */
public class GetPagedVouchersRequest extends BaseRequest {
    private int loadAll;
    private int skip;
    private Integer take;
    private List<Tag> tags;
    private String latitude;
    private String longitude;

    public GetPagedVouchersRequest(Integer sessionID, Long appItemID, int loadAll, int skip,
                                   Integer take, List<Tag> tags) {
        super(sessionID, appItemID);

        this.loadAll = loadAll;
        this.skip = skip;
        this.take = take;
        this.tags = tags;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
