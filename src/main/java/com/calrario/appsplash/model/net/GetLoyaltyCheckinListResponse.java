/*
 * Reply with a list of loyalty check-ins, returned straight from the field and null if the reply
 * omits it.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.LoyaltyCheckin;

import java.util.List;

public class GetLoyaltyCheckinListResponse extends BaseResponse {
    private List<LoyaltyCheckin> loyaltyCheckinList;

    public List<LoyaltyCheckin> getLoyaltyCheckinList() {
        return loyaltyCheckinList;
    }
}
