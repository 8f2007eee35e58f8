/*
 * Request that places one order, sending the Order object as given along with the session and item
 * IDs.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.ecommerce.Order;

public class PlaceOrderRequest extends BaseRequest {
    private Order order;

    public PlaceOrderRequest(Integer sessionID, Long appItemID, Order order) {
        super(sessionID, appItemID);

        this.order = order;
    }
}
