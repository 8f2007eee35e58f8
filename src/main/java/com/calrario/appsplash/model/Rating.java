package com.calrario.appsplash.model;

import java.io.Serializable;

/**
 * A user's rating of one item: a star value, or a like or a dislike (1 is set, 0 is not). The
 * rating ID is given by the server when the rating is first added.
 */
public class Rating implements Serializable {
    private Long ratingID;
    private Long appUserID;
    private long itemID;
    private Long appItemID;
    private Integer ratingValue;
    private int ratingLike;
    private int ratingDislike;

    public Rating(Long appUserID, long itemID, Long appItemID, int ratingValue, int ratingLike, int ratingDislike) {
        this.appUserID = appUserID;
        this.itemID = itemID;
        this.appItemID = appItemID;
        this.ratingValue = ratingValue;
        this.ratingLike = ratingLike;
        this.ratingDislike = ratingDislike;
    }

    public void setRatingID(Long ratingID) {
        this.ratingID = ratingID;
    }

    public Integer getRatingValue() {
        return ratingValue;
    }

    public void setRatingValue(int ratingValue) {
        this.ratingValue = ratingValue;
    }

    public int getRatingLike() {
        return ratingLike;
    }

    public void setRatingLike(int ratingLike) {
        this.ratingLike = ratingLike;
    }

    public int getRatingDislike() {
        return ratingDislike;
    }

    public void setRatingDislike(int ratingDislike) {
        this.ratingDislike = ratingDislike;
    }
}
