/*
 * Carries a CommunityAccessGuest together with a session ID. Unlike most requests here, it passes
 * null as the app item ID to BaseRequest.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.CommunityAccessGuest;

public class AddCommunityGuestRequest extends BaseRequest {
    private CommunityAccessGuest communityGuest;

    public AddCommunityGuestRequest(Integer sessionID, CommunityAccessGuest communityGuest) {
        super(sessionID, null);

        this.communityGuest = communityGuest;
    }

    public CommunityAccessGuest getCommunityGuest() {
        return communityGuest;
    }

    public void setCommunityGuest(CommunityAccessGuest communityGuest) {
        this.communityGuest = communityGuest;
    }
}
