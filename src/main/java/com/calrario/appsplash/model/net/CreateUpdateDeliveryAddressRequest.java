package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.ecommerce.DeliveryAddress;

/**
 * Creates the address when it has no ID yet, otherwise updates it.
 */
public class CreateUpdateDeliveryAddressRequest extends BaseRequest {
    private DeliveryAddress deliveryAddress;

    public CreateUpdateDeliveryAddressRequest(Integer sessionID, Long appItemID,
                                              DeliveryAddress deliveryAddress) {
        super(sessionID, appItemID);

        this.deliveryAddress = deliveryAddress;
    }
}
