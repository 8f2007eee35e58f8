/*
 * Identifies one delivery address by its ID, alongside the session and app item IDs passed to
 * BaseRequest. The ID is a boxed Long, so it may be null.
 */
package com.calrario.appsplash.model.net;

public class DeleteDeliveryAddressRequest extends BaseRequest {
    private Long deliveryAddressID;

    public DeleteDeliveryAddressRequest(Integer sessionID, Long appItemID, Long deliveryAddressID) {
        super(sessionID, appItemID);

        this.deliveryAddressID = deliveryAddressID;
    }

    public Long getDeliveryAddressID() {
        return deliveryAddressID;
    }

    public void setDeliveryAddressID(Long deliveryAddressID) {
        this.deliveryAddressID = deliveryAddressID;
    }
}
