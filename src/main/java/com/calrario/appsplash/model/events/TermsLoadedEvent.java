package com.calrario.appsplash.model.events;

/**
 * EventBus event: the terms and conditions were loaded into the application.
 */
public class TermsLoadedEvent {
}
