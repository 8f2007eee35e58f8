package com.calrario.appsplash.authentication;

/**
 * Told by the login, registration and profile screens how the login ended.
 */
public interface AuthenticationListener {

    void loginSuccess();

    void loginCancelled();
}
