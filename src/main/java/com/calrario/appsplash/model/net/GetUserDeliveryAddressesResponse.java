/*
 * Reply listing the user's delivery addresses; the getter returns the field directly, and it is
 * null if the reply omits it.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.ecommerce.DeliveryAddress;

import java.util.List;

public class GetUserDeliveryAddressesResponse extends BaseResponse {
    private List<DeliveryAddress> deliveryAddresses;

    public List<DeliveryAddress> getDeliveryAddresses() {
        return deliveryAddresses;
    }
}
