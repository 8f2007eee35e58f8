package com.calrario.appsplash.utility.net;

import retrofit.mime.TypedString;

/**
 * Request body of JSON text, sent as UTF-8 with a JSON content type.
 */
public class TypedJsonString extends TypedString {

    public TypedJsonString(String body) {
        super(body);
    }

    @Override
    public String mimeType() {
        return "application/json; charset=UTF-8";
    }
}
