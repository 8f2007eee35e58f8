/*
 * Pairs a UserInteractivityItem with the session and app item IDs, which the constructor forwards
 * to BaseRequest before storing the item.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.descriptions.UserInteractivityItem;

public class AddUserInteractivityItemRequest extends BaseRequest {
    UserInteractivityItem userInteractivityItem;

    public AddUserInteractivityItemRequest(Integer sessionID, Long appItemID,
                                           UserInteractivityItem userInteractivityItem) {
        super(sessionID, appItemID);

        this.userInteractivityItem = userInteractivityItem;
    }
}
