package com.calrario.appsplash.model.features;

/**
 * A page made of several web pages, fetched from the server.
 */
public class Multipage extends Feature {

    public Multipage() {
        super.setName("Multipage");
    }
}
