/*
 * Reply listing community access guests; the getter hands out the list field itself, which is null
 * when the reply has none.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.CommunityAccessGuest;

import java.util.List;

public class GetCommunityGuestsResponse extends BaseResponse {
    private List<CommunityAccessGuest> communityGuests;

    public List<CommunityAccessGuest> getCommunityGuests() {
        return communityGuests;
    }
}
