package com.calrario.appsplash.model;

import java.io.Serializable;

/**
 * Ratings of one item summed up by the server: the average star value and the like and dislike
 * counts.
 */
public class AggregatedRating implements Serializable {
    private Float value = 0f;
    private int likes;
    private int dislikes;

    public Float getValue() {
        return value;
    }

    public int getLikes() {
        return likes;
    }

    public int getDislikes() {
        return dislikes;
    }
}
