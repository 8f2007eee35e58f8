package com.calrario.appsplash.model.features;

/**
 * The log in / register entry of the menu.
 */
public class Authentication extends Feature {
}
