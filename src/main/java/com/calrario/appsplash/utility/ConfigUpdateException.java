/*
 * Checked exception that carries only a message string, with no cause.
 */
package com.calrario.appsplash.utility;

public class ConfigUpdateException extends Exception {
    public ConfigUpdateException(String message) {
        super(message);
    }
}
