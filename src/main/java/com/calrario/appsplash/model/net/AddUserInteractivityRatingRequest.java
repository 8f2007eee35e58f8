/*
 * Pairs a UserInteractivityRating with the session and app item IDs, which the constructor
 * forwards to BaseRequest.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.UserInteractivityRating;

public class AddUserInteractivityRatingRequest extends BaseRequest {
    /**
     * Package-private, so classes in this package can read or replace it directly as well as
     * through the getter and setter.
     */
    UserInteractivityRating userInteractivityRating;

    public AddUserInteractivityRatingRequest(Integer sessionID, Long appItemID,
                                             UserInteractivityRating userInteractivityRating) {
        super(sessionID, appItemID);

        this.userInteractivityRating = userInteractivityRating;
    }

    public UserInteractivityRating getUserInteractivityRating() {
        return userInteractivityRating;
    }

    public void setUserInteractivityRating(UserInteractivityRating userInteractivityRating) {
        this.userInteractivityRating = userInteractivityRating;
    }
}
