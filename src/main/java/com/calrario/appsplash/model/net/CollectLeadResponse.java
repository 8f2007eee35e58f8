/*
 * Reply with the stored lead's ID; being primitive, it reads 0 when absent.
 */
package com.calrario.appsplash.model.net;

public class CollectLeadResponse extends BaseResponse {
    private long leadID;

    public long getLeadID() {
        return leadID;
    }
}
