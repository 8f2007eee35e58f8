/*
 * Provides the ID, title, description and image name shared by the item types that extend it, as
 * plain mutable fields.
 */
package com.calrario.appsplash.model.descriptions;

import java.io.Serializable;

/**
 * What every listed item has: an ID, a title, a description and an image name.
 */
public class BaseDescription implements Serializable {
    /**
     * Reached through getId and setId; boxed, so an item whose ID was never set reads as null.
     */
    private Long ID;
    private String title;
    private String description;
    private String image;

    public Long getId() {
        return ID;
    }

    public void setId(Long ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
