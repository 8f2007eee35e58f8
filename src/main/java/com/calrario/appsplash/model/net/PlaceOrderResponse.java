package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.ecommerce.Order;

/**
 * Carries the order as the server stored it, with its ID.
 */
public class PlaceOrderResponse extends BaseResponse {
    private Order order;

    public Order getOrder() {
        return order;
    }
}
