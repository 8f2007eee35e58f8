/*
 * A tagged feature that holds a list of places and two flags. The constructor names it "Places"
 * through Feature.setName. getPlaces returns the list itself, which starts empty.
 */
package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.Place;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Places extends TaggedFeature {
    private ArrayList<Place> places;

    /**
     * hasVisiblePlaces starts false and hasDeliveryArea starts true. Their getters are named
     * hasVisiblePlaces() and hasDeliveryArea() rather than is or get.
     */
    private boolean hasVisiblePlaces = false;
    private boolean hasDeliveryArea = true;

    public Places() {
        super.setName("Places");
        this.places = new ArrayList<>();
    }

    public ArrayList<Place> getPlaces() {
        return places;
    }

    public boolean hasVisiblePlaces() {
        return hasVisiblePlaces;
    }

    public void setHasVisiblePlaces(boolean hasVisiblePlaces) {
        this.hasVisiblePlaces = hasVisiblePlaces;
    }

    public boolean hasDeliveryArea() {
        return hasDeliveryArea;
    }

    public void setHasDeliveryArea(boolean hasDeliveryArea) {
        this.hasDeliveryArea = hasDeliveryArea;
    }
}
