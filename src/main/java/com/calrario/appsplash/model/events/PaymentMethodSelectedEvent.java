package com.calrario.appsplash.model.events;

/**
 * EventBus event: the payment method chosen for the order being placed.
 */
public class PaymentMethodSelectedEvent {
    private final String paymentMethod;

    public PaymentMethodSelectedEvent(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }
}
