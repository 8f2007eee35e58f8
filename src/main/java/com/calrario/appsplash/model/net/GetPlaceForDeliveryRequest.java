package com.calrario.appsplash.model.net;

public class GetPlaceForDeliveryRequest extends BaseRequest {
    private String appID;
    /**
     * Primitive long, unlike the boxed Long in DeleteDeliveryAddressRequest, so it can never be
     * null.
     */
    private long deliveryAddressID;

    /**
     * appID is stored alongside appItemID; the base request receives only sessionID and appItemID.
     */
    public GetPlaceForDeliveryRequest(Integer sessionID, Long appItemID, String appID, long deliveryAddressID) {
        super(sessionID, appItemID);

        this.appID = appID;
        this.deliveryAddressID = deliveryAddressID;
    }

    /**
     * Gets apps unique identifier.
     *
     * @return apps unique identifier
     */
    public String getAppID() {
        return appID;
    }

    /**
     * Sets apps unique identifier.
     *
     * @param appID the apps unique identifier
     */
    public void setAppID(String appID) {
        this.appID = appID;
    }

    /**
     * Gets a delivery address id.
     *
     * @return delivery address id
     */
    public long getDeliveryAddressID() {
        return deliveryAddressID;
    }

    /**
     * Sets the delivery address id.
     *
     * @param deliveryAddressID the delivery address id
     */
    public void setDeliveryAddressID(long deliveryAddressID) {
        this.deliveryAddressID = deliveryAddressID;
    }
}
