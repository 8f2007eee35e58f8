/*
 * Carries a stock value, a product ID and a price together with a session ID. The constructor
 * passes null as the app item ID to BaseRequest.
 */
package com.calrario.appsplash.model.net;

public class SetProductStockRequest extends BaseRequest {
    private Integer stockValue;
    private Long productID;
    private Float productPrice;

    /**
     * The price argument is stored in productPrice. All three values are boxed, so any of them may
     * be null.
     */
    public SetProductStockRequest(Integer sessionID, Integer stockValue, Long productID, Float price) {
        super(sessionID, null);

        this.stockValue = stockValue;
        this.productID = productID;
        productPrice = price;
    }

    public Integer getStockValue() {
        return stockValue;
    }

    public void setStockValue(Integer stockValue) {
        this.stockValue = stockValue;
    }

    public Long getProductID() {
        return productID;
    }

    public void setProductID(Long productID) {
        this.productID = productID;
    }

    public Float getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(Float productPrice) {
        this.productPrice = productPrice;
    }
}
