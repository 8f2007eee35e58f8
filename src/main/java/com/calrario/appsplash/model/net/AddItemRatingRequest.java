package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.Rating;

/**
 * Used both to add a rating and to update it; an update carries the rating ID inside the rating.
 */
public class AddItemRatingRequest extends BaseRequest {
    private Rating rating;

    public AddItemRatingRequest(Integer sessionID, Long appItemID, Rating rating) {
        super(sessionID, appItemID);

        this.rating = rating;
    }
}
