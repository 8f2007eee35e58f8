package com.calrario.appsplash.model.features;

/**
 * Search over the app's items.
 */
public class Search extends Feature {
}
