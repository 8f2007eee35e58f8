/*
 * Reply to adding or updating a rating: the stored rating's ID and the item's aggregated rating,
 * each null when the reply omits it.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.AggregatedRating;

/**
 * Answers both AddItemRating and UpdateItemRating.
 */
public class AddItemRatingResponse extends BaseResponse {
    private Long ratingID;
    private AggregatedRating aggregatedRating;

    public Long getRatingID() {
        return ratingID;
    }

    public AggregatedRating getAggregatedRating() {
        return aggregatedRating;
    }
}
