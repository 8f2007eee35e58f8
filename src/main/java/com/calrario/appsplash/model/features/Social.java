/*
 * Holds a description and the social links. addSocialItem appends to the same ArrayList that
 * getSocialItems returns, so both ways of adding share one list.
 */
package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.SocialItem;

import java.util.ArrayList;

/**
 * Links to the business's social network pages.
 */
public class Social extends Feature {
    private String description;
    /**
     * Declared as ArrayList, not List, so the getter exposes the concrete type.
     */
    private ArrayList<SocialItem> socialItems = new ArrayList<>();

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<SocialItem> getSocialItems() {
        return socialItems;
    }

    public void addSocialItem(SocialItem socialItem) {
        socialItems.add(socialItem);
    }
}
