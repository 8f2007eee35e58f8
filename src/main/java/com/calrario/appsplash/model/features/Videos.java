/*
 * Adds a video list to the tag tree inherited from TaggedFeature. The list starts empty and is
 * filled through getVideos.
 */
package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos.
 */
public class Videos extends TaggedFeature {
    private List<Video> videos = new ArrayList<>();

    public List<Video> getVideos() {
        return videos;
    }
}
