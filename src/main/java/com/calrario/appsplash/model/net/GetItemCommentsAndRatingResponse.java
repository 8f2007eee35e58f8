/*
 * Reply for one item holding its comments, its aggregated rating and the current user's own
 * rating; each getter returns its field as received, so any of the three is null when the reply
 * leaves it out.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.AggregatedRating;
import com.calrario.appsplash.model.Comment;
import com.calrario.appsplash.model.Rating;

import java.util.List;

public class GetItemCommentsAndRatingResponse extends BaseResponse {
    private List<Comment> comments;
    private AggregatedRating aggregatedRating;
    private Rating userRating;

    public List<Comment> getComments() {
        return comments;
    }

    public AggregatedRating getAggregatedRating() {
        return aggregatedRating;
    }

    public Rating getUserRating() {
        return userRating;
    }
}
