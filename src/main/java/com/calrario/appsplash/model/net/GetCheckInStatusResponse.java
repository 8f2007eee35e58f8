package com.calrario.appsplash.model.net;

/**
 * elapsedTime is the time since the open check-in, in milliseconds; 0 when the user is not
 * checked in.
 */
public class GetCheckInStatusResponse extends BaseResponse {
    private long elapsedTime;

    public long getElapsedTime() {
        return elapsedTime;
    }
}
