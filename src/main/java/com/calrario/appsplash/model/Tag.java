/*
 * Holds a tag's ID, parent ID and name; equality and hashing use only the ID.
 */
package com.calrario.appsplash.model;

import java.io.Serializable;

/**
 * A tag of a feature's items. Tags are the same tag when their IDs are equal.
 */
public class Tag implements Serializable {
    private Long parentID;
    private Long ID;
    private String name;

    public Tag(Long parentID, Long ID, String name) {
        this.parentID = parentID;
        this.ID = ID;
        this.name = name;
    }

    public Long getParentId() {
        return parentID;
    }

    public Long getId() {
        return ID;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Tag tag = (Tag) o;
        // Name and parent are ignored, so Tag(1, 5, "a") equals Tag(null, 5, "b"), and two tags
        // without IDs are equal.
        return ID != null ? ID.equals(tag.ID) : tag.ID == null;
    }

    @Override
    public int hashCode() {
        return ID != null ? ID.hashCode() : 0;
    }
}
