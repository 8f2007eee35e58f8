package com.calrario.appsplash.model.events;

/**
 * EventBus event: a product's supplier stock was changed.
 */
public class StockUpdatedEvent {
}
