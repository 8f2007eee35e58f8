package com.calrario.appsplash.model.net;

/**
 * Asks for the encrypted MobilPay payload of an order.
 */
public class GetMobilpayRequest extends BaseRequest {
    private Long orderID;

    public GetMobilpayRequest(Integer sessionID, Long appItemID, Long orderID) {
        super(sessionID, appItemID);

        this.orderID = orderID;
    }
}
