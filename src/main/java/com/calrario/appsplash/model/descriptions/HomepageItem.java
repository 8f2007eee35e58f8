/*
 * Describes one homepage tile by the app item ID it opens, its name, the icon's unicode string and
 * the icon font that string is drawn in.
 */
package com.calrario.appsplash.model.descriptions;

import com.calrario.appsplash.utility.Utils;

import java.io.Serializable;

/**
 * A tile of the Homepage grid that opens the feature with the given app item ID.
 */
public class HomepageItem implements Serializable {
    private Long appItemID;
    private String appItemName;
    private String iconUnicode;
    /**
     * Defaults to FONTAWESOME so a tile whose font is never set still has one; setFont can still
     * replace it with null.
     */
    private Utils.IconFont font = Utils.IconFont.FONTAWESOME;

    public Long getAppItemID() {
        return appItemID;
    }

    public void setAppItemID(Long appItemID) {
        this.appItemID = appItemID;
    }

    public String getAppItemName() {
        return appItemName;
    }

    public void setAppItemName(String appItemName) {
        this.appItemName = appItemName;
    }

    public String getIconUnicode() {
        return iconUnicode;
    }

    public void setIconUnicode(String iconUnicode) {
        this.iconUnicode = iconUnicode;
    }

    public Utils.IconFont getFont() {
        return font;
    }

    public void setFont(Utils.IconFont font) {
        this.font = font;
    }
}
