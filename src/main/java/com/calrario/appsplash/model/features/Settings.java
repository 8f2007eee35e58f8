package com.calrario.appsplash.model.features;

/**
 * The account and app settings screen.
 */
public class Settings extends Feature {
}
