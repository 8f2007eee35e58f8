package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.descriptions.Product;

import java.util.List;

/**
 * One page of products; totalItems counts all of them.
 */
public class GetProductsResponse extends BaseResponse {
    private List<Product> products;
    private int totalItems;

    public List<Product> getProducts() {
        return products;
    }

    public int getTotalItems() {
        return totalItems;
    }
}
