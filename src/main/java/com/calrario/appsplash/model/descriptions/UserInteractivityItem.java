/*
 * Describes a topic or a post on top of the shared base fields: who created it and when, its
 * status and approval flags, its rating type and totals, the current user's own rating, its images
 * and its comments. status, isApproved and ratingType have getters only, and callers compare them
 * with the three constants. Comments are themselves UserInteractivityItems, so a thread forms a
 * tree of items.
 */
package com.calrario.appsplash.model.descriptions;

import com.calrario.appsplash.model.Image;
import com.calrario.appsplash.model.UserInteractivityRating;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A topic of the user interactivity feature, or a post under one (its parent). Only active and
 * approved items are shown. The rating type tells whether the item is rated with likes or stars.
 */
public class UserInteractivityItem extends BaseDescription {
    public static final int STATUS_ACTIVE = 1;
    public static final int IS_APPROVED = 1;
    public static final int RATING_TYPE_LIKE = 2;

    /**
     * Boxed; it stays null for an item built by the no-argument constructor, since only the parent
     * constructor sets it.
     */
    private Long parentID;
    private String createdBy;
    private String createdByImage;
    private Date createdDate;
    private int status;
    private int isApproved;
    private int ratingType;
    private int likes;
    private int dislikes;
    private float rating;
    private int totalComments;
    /**
     * Null until set, so callers must check it before reading the user's like, dislike or star
     * value.
     */
    private UserInteractivityRating userRating;
    private List<Image> images = new ArrayList<>();
    /**
     * Starts empty and has no setter; totalComments is a separate count and is not derived from
     * this list's size.
     */
    private List<UserInteractivityItem> comments = new ArrayList<>();

    /**
     * Private, so code outside this class can create items only through the parent constructor.
     */
    private UserInteractivityItem() {
        // for Gson, so the lists start empty
    }

    /**
     * A new post under the given topic or post.
     */
    public UserInteractivityItem(UserInteractivityItem parent) {
        // Reads only the parent's ID, so parent must not be null; every other field keeps its
        // default, so counts are 0, userRating is null and status is 0 rather than STATUS_ACTIVE.
        this.parentID = parent.getId();
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedByImage() {
        return createdByImage;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public int getStatus() {
        return status;
    }

    public int getIsApproved() {
        return isApproved;
    }

    public int getRatingType() {
        return ratingType;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getDislikes() {
        return dislikes;
    }

    public void setDislikes(int dislikes) {
        this.dislikes = dislikes;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public int getTotalComments() {
        return totalComments;
    }

    public UserInteractivityRating getUserRating() {
        return userRating;
    }

    public void setUserRating(UserInteractivityRating userRating) {
        this.userRating = userRating;
    }

    public List<Image> getImages() {
        return images;
    }

    public List<UserInteractivityItem> getComments() {
        return comments;
    }
}
