package com.calrario.appsplash.model.net;

/**
 * Status 0 means the order is paid; the message describes the payment state.
 */
public class GetPaymentStatusResponse extends BaseResponse {
}
