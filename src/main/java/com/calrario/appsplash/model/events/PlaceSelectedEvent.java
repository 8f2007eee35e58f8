package com.calrario.appsplash.model.events;

import com.calrario.appsplash.model.descriptions.Place;

/**
 * EventBus event: a place picked in the places dialog.
 */
public class PlaceSelectedEvent {
    private final Place place;

    public PlaceSelectedEvent(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }
}
