/*
 * Reply to validating a guest visit: the matched community guest and the visit's ID as text, each
 * null when absent.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.CommunityAccessGuest;

public class ValidateGuestVisitResponse extends BaseResponse {
    private CommunityAccessGuest communityGuest;
    private String visitID;

    public CommunityAccessGuest getCommunityGuest() {
        return communityGuest;
    }

    public String getVisitID() {
        return visitID;
    }
}
