/*
 * Reply to a treasure hunt check-in, carrying the hunt progress as a TreasureHuntHint, like
 * GetHuntProgressResponse.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.TreasureHuntHint;

public class TreasureCheckinResponse extends BaseResponse {
    private TreasureHuntHint huntProgress;

    public TreasureHuntHint getHuntProgress() {
        return huntProgress;
    }
}
