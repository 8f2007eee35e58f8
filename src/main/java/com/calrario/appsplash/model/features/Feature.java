/*
 * Base class for an app feature. It holds an item ID, a display name and title, the login status,
 * the empty-list text, an icon code with its font, a grouping ID, and the tag view, comments and
 * ratings modes. Name and title are run through Html.fromHtml before they are stored, so they are
 * kept as plain text. The subclass constructors call setName with their own name, so that name
 * also goes through this conversion. The class is Serializable, so every subclass can be
 * serialized too.
 */
package com.calrario.appsplash.model.features;

import android.text.Html;

import com.calrario.appsplash.utility.Utils;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Feature implements Serializable {
    public enum TagsViewType {CLOUD, TREE, QUICKVIEW, NONE}

    public enum CommentsStatus {NONE, PRE_APPROVED, MODERATED}

    public enum RatingsStatus {NONE, STARS, LIKES}

    private Long appItemID;
    private String name;
    private String title;
    private Integer loginStatus;
    private String noItemsText;
    /**
     * The default icon code is meant to be read together with the FONTAWESOME default on the next
     * line. Change the code and the font as a pair.
     */
    private String iconUnicode = "f085";
    private Utils.IconFont iconFont = Utils.IconFont.FONTAWESOME;
    /**
     * Starts at 0L rather than null, so the getter returns a value before any setter call. The
     * setter still accepts null.
     */
    private Long groupingAppItemId = 0L;
    /**
     * Has no default, so it is null until set, unlike the comments and ratings modes below, which
     * start at NONE.
     */
    private TagsViewType tagsViewType;

    private CommentsStatus commentsStatus = CommentsStatus.NONE;
    private RatingsStatus ratingsStatus = RatingsStatus.NONE;

    public Long getAppItemID() {
        return appItemID;
    }

    public void setAppItemID(Long appItemID) {
        this.appItemID = appItemID;
    }

    public String getName() {
        return name;
    }

    /**
     * Html.fromHtml parses the markup and toString drops the styling. For example, "<b>Shop</b>
     * &amp; Go" is stored as "Shop & Go".
     */
    public void setName(String name) {
        // In order to handle Html tags
        this.name = Html.fromHtml(name).toString();
    }

    public String getTitle() {
        return title;
    }

    /**
     * Uses the same conversion as setName, so the title field only ever receives text after
     * Html.fromHtml has processed it.
     */
    public void setTitle(String title) {
        // In order to handle Html tags
        this.title = Html.fromHtml(title).toString();
    }

    public Integer getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(Integer loginStatus) {
        this.loginStatus = loginStatus;
    }

    public Utils.IconFont getIconFont() {
        return iconFont;
    }

    public void setIconFont(Utils.IconFont iconFont) {
        this.iconFont = iconFont;
    }

    public String getNoItemsText() {
        return noItemsText;
    }

    public void setNoItemsText(String noItemsText) {
        this.noItemsText = noItemsText;
    }

    public String getIconUnicode() {
        return iconUnicode;
    }

    public void setIconUnicode(String iconUnicode) {
        this.iconUnicode = iconUnicode;
    }

    public Long getGroupingAppItemId() {
        return groupingAppItemId;
    }

    public void setGroupingAppItemId(Long groupingAppItemId) {
        this.groupingAppItemId = groupingAppItemId;
    }

    public TagsViewType getTagsViewType() {
        return tagsViewType;
    }

    public void setTagsViewType(TagsViewType tagsViewType) {
        this.tagsViewType = tagsViewType;
    }


    public CommentsStatus getCommentsStatus() {
        return commentsStatus;
    }

    public void setCommentsStatus(CommentsStatus commentsStatus) {
        this.commentsStatus = commentsStatus;
    }

    public RatingsStatus getRatingsStatus() {
        return ratingsStatus;
    }

    public void setRatingsStatus(RatingsStatus ratingsStatus) {
        this.ratingsStatus = ratingsStatus;
    }
}
