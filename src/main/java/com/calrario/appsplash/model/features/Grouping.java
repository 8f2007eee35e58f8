package com.calrario.appsplash.model.features;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu entry grouping other features, listed by their app item IDs.
 */
public class Grouping extends Feature {
    private String headerImage;
    private List<Long> items = new ArrayList<>();

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public List<Long> getItems() {
        return items;
    }
}
