package com.calrario.appsplash.model.net;

/**
 * placeID is 0 or less when no place delivers to the address.
 */
public class GetPlaceForDeliveryResponse extends BaseResponse {
    private long placeID;
    private float price;
    private float freeDeliveryThreshold;

    public long getPlaceID() {
        return placeID;
    }

    public float getPrice() {
        return price;
    }

    public float getFreeDeliveryThreshold() {
        return freeDeliveryThreshold;
    }
}
