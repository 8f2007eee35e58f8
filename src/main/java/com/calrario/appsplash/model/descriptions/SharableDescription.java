package com.calrario.appsplash.model.descriptions;

/**
 * An item that can be shared: its web address and the text that goes with it.
 */
public interface SharableDescription {
    String getURL();

    String getShareText();
}
