/*
 * Pairs a supplier with its quantity and price for one product. Quantity and price can be changed
 * after construction, while the supplier ID and name cannot.
 */
package com.calrario.appsplash.model;

import java.io.Serializable;

/**
 * The quantity of a product that one supplier holds, and the supplier's price for it.
 */
public class SupplierStock implements Serializable {
    private Long supplierID;
    private String supplierName;
    private Integer quantity;
    private Float price;

    /**
     * The constructor leaves supplierName null, and nothing in this class sets it later.
     */
    public SupplierStock(Long supplierID, Integer quantity, Float price) {
        this.supplierID = supplierID;
        this.quantity = quantity;
        this.price = price;
    }

    public Long getSupplierID() {
        return supplierID;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }
}
