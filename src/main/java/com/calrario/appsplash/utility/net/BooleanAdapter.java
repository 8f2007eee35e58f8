/*
 * Gson adapter that reads a JSON integer as a Boolean, mapping 1 to true and every other integer
 * to false; writing is unsupported.
 */
package com.calrario.appsplash.utility.net;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        throw new UnsupportedOperationException("Not implemented.");
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        // A JSON null or non-numeric token makes nextInt throw.
        Integer intValue = in.nextInt();
        return intValue == 1 ? true : false;
    }

}
