/*
 * A tagged feature that holds a list of events. The constructor names it "Events" through
 * Feature.setName, and getEvents returns the list itself so callers can fill it.
 */
package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.Event;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Events extends TaggedFeature {
    private List<Event> events;

    public Events() {
        super.setName("Events");
        this.events = new ArrayList<>();
    }

    public List<Event> getEvents() {
        return events;
    }

}
