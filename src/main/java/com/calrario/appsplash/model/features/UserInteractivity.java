package com.calrario.appsplash.model.features;

/**
 * Topics and posts by the users; login is always required.
 */
public class UserInteractivity extends TaggedFeature {
}
