package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.ecommerce.Order;

import java.util.List;

/**
 * One page of orders; totalOrders counts all of the user's orders.
 */
public class GetUserOrdersResponse extends BaseResponse {
    private int totalOrders;
    private List<Order> orders;

    public int getTotalOrders() {
        return totalOrders;
    }

    public List<Order> getOrders() {
        return orders;
    }
}
