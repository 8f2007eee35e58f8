/*
 * Records one user's vote on one interactivity item, set in full through the constructor;
 * afterwards only the like, dislike and star value can change, while the user and item IDs stay as
 * constructed. Like and dislike are ints rather than booleans, and the star value is boxed so it
 * can hold null, which an int could not.
 */
package com.calrario.appsplash.model;

import java.io.Serializable;

/**
 * A user's rating of a topic or post: a like, a dislike (1 is set, 0 is not) or a star value.
 */
public class UserInteractivityRating implements Serializable {
    private Long appUserID;
    private Long userInteractivityItemID;
    private int like;
    private int dislike;
    private Integer ratingValue;

    public UserInteractivityRating(Long appUserID, Long userInteractivityItemID, int like, int dislike, Integer ratingValue) {
        this.appUserID = appUserID;
        this.userInteractivityItemID = userInteractivityItemID;
        this.like = like;
        this.dislike = dislike;
        this.ratingValue = ratingValue;
    }

    public Long getUserInteractivityItemID() {
        return userInteractivityItemID;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getDislike() {
        return dislike;
    }

    public void setDislike(int dislike) {
        this.dislike = dislike;
    }

    public Integer getRatingValue() {
        return ratingValue;
    }

    public void setRatingValue(Integer ratingValue) {
        this.ratingValue = ratingValue;
    }
}
