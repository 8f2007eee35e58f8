/*
 * Adds a partner list to the tag tree inherited from TaggedFeature. The list starts empty and is
 * filled through getPartners.
 */
package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.Partner;

import java.util.ArrayList;
import java.util.List;

/**
 * The business's partners.
 */
public class Partners extends TaggedFeature {
    private List<Partner> partners = new ArrayList<>();

    public List<Partner> getPartners() {
        return partners;
    }
}
