package com.calrario.appsplash.model.features;

/**
 * A custom map page.
 */
public class CustomMap extends Feature {
}
