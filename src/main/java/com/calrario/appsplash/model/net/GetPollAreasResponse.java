/*
 * Reply listing poll areas as Poll.Area entries, returned directly and null when absent.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.descriptions.Poll;

import java.util.List;

public class GetPollAreasResponse extends BaseResponse {
    private List<Poll.Area> areas;

    public List<Poll.Area> getAreas() {
        return areas;
    }
}
