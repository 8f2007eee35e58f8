package com.calrario.appsplash.model.events;

/**
 * EventBus event: the back key was pressed while a YouTube player may be full screen.
 */
public class YoutubeBackEvent {
}
