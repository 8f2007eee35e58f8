/*
 * Callbacks for the cart setup steps: an order type was chosen, a delivery address was set with
 * its place ID, or a pickup place was set.
 */
package com.calrario.appsplash.utility.ecommerce;

import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.ecommerce.DeliveryAddress;
import com.calrario.appsplash.model.ecommerce.Order;

public interface CartConfiguratorHandler {
    void onOrderTypeSelected(Order.OrderType orderType);

    void onDeliveryAddressSet(DeliveryAddress deliveryAddress, long deliveryPlaceID);

    void onLocationSet(Place place);
}
