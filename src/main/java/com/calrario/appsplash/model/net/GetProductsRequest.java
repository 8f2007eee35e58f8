package com.calrario.appsplash.model.net;

/**
 * Pages live products: skip is the number of products already loaded.
 */
public class GetProductsRequest extends BaseRequest {
    private Integer skip;

    public GetProductsRequest(Integer sessionID, Long appItemID, Integer skip) {
        super(sessionID, appItemID);

        this.skip = skip;
    }
}
