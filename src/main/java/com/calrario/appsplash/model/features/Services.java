/*
 * Adds a service list to the tag tree inherited from TaggedFeature. The list starts empty and is
 * filled through getServices.
 */
package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.Service;

import java.util.ArrayList;
import java.util.List;

/**
 * The services offered.
 */
public class Services extends TaggedFeature {
    private List<Service> services = new ArrayList<>();

    public List<Service> getServices() {
        return services;
    }
}
