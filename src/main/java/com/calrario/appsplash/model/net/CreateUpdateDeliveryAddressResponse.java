/*
 * Reply to creating or updating a delivery address, returning the address as the reply holds it.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.ecommerce.DeliveryAddress;

public class CreateUpdateDeliveryAddressResponse extends BaseResponse {
    private DeliveryAddress deliveryAddress;

    public DeliveryAddress getDeliveryAddress() {
        return deliveryAddress;
    }
}
