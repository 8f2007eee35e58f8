/*
 * Holds the tile grid settings: flags for the app icon, labels and salesman button, a layout
 * number, background and header image names, an icon scale, and the ordered tiles. No field is
 * computed here; each is stored and returned as given.
 */
package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.HomepageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of tiles opening other features, with a header image or the app icon above it and, if
 * asked for, a "request a salesman" button below it. The icon scale is a factor (1.5 for 150%).
 */
public class Homepage extends Feature {
    private boolean showAppIcon;
    private boolean showLabels;
    /**
     * A plain int with no range check. This class gives its values no meaning.
     */
    private int layout;
    private String background;
    private String headerImage;
    /**
     * Starts at 1f, so a homepage whose scale is never set keeps icons at 100%. A value of 0.75
     * would mean three-quarters size.
     */
    private float iconScale = 1f;
    private boolean requestSalesmanButton;
    /**
     * Tiles start as an empty list with no setter and are added through the list getItems returns.
     */
    private List<HomepageItem> items = new ArrayList<>();

    public boolean getShowAppIcon() {
        return showAppIcon;
    }

    public void setShowAppIcon(boolean showAppIcon) {
        this.showAppIcon = showAppIcon;
    }

    public boolean getShowLabels() {
        return showLabels;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public float getIconScale() {
        return iconScale;
    }

    public void setIconScale(float iconScale) {
        this.iconScale = iconScale;
    }

    public boolean hasRequestSalesmanButton() {
        return requestSalesmanButton;
    }

    public void setRequestSalesmanButton(boolean requestSalesmanButton) {
        this.requestSalesmanButton = requestSalesmanButton;
    }

    public List<HomepageItem> getItems() {
        return items;
    }
}
