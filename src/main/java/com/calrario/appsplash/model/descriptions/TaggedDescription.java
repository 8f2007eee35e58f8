package com.calrario.appsplash.model.descriptions;

import com.calrario.appsplash.model.Tag;

import java.util.List;

/**
 * An item listed by a tagged feature, filtered by its tags.
 */
public interface TaggedDescription {
    String getTitle();

    String getImage();

    List<Tag> getTags();
}
