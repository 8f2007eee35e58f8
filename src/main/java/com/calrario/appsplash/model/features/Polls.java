package com.calrario.appsplash.model.features;

/**
 * Polls by area, fetched from the server.
 */
public class Polls extends Feature {
}
