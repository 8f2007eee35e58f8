package com.calrario.appsplash.model.events;

/**
 * EventBus event: the fulfilment time chosen for the order being placed.
 */
public class FulfilmentTimeSelectedEvent {
    private final String fulfilmentTime;

    public FulfilmentTimeSelectedEvent(String fulfilmentTime) {
        this.fulfilmentTime = fulfilmentTime;
    }

    public String getFulfilmentTime() {
        return fulfilmentTime;
    }
}
