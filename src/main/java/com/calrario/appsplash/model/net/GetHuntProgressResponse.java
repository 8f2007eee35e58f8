/*
 * Reply with the user's treasure hunt progress as a hint object and the server's time as text that
 * is not parsed here.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.TreasureHuntHint;

public class GetHuntProgressResponse extends BaseResponse {
    private TreasureHuntHint huntProgress;
    private String serverTime;

    public TreasureHuntHint getHuntProgress() {
        return huntProgress;
    }

    public String getServerTime() {
        return serverTime;
    }
}
