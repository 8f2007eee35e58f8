/*
 * Reply listing user interactivity items; the list comes back exactly as the field holds it, so it
 * is null when the reply has none.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.descriptions.UserInteractivityItem;

import java.util.List;

public class GetUserInteractivityItemsResponse extends BaseResponse {
    private List<UserInteractivityItem> userInteractivityItems;

    public List<UserInteractivityItem> getUserInteractivityItems() {
        return userInteractivityItems;
    }
}
