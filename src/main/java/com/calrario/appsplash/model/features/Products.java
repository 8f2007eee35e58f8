/*
 * A tagged feature that holds products, modifier products and a set of tag strings. The
 * constructor names it "Products" and creates all three collections empty. Only the modifiers can
 * be replaced; the other two are changed through their getters.
 */
package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.descriptions.TaggedDescription;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unused")
public class Products extends TaggedFeature {
    /**
     * Typed as TaggedDescription rather than Product, so it can hold any tagged description.
     */
    private ArrayList<TaggedDescription> products;
    private ArrayList<Product> modifiers;

    /**
     * A HashSet, so a repeated tag is stored only once and the iteration order is not defined.
     */
    private Set<String> tags;

    public Products() {
        super.setName("Products");
        this.products = new ArrayList<>();
        this.modifiers = new ArrayList<>();
        this.tags = new HashSet<>();
    }

    public ArrayList<TaggedDescription> getProducts() {
        return products;
    }

    public ArrayList<Product> getModifiers() {
        return modifiers;
    }

    /**
     * Replaces the list reference. A list obtained earlier from getModifiers no longer reflects
     * this object's state.
     */
    public void setModifiers(ArrayList<Product> modifiers) {
        this.modifiers = modifiers;
    }

    public Set<String> getTags() {
        return tags;
    }
}
