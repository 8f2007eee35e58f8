/*
 * Gson adapter that parses server date strings in UTC: a string of exactly 10 characters is read
 * as MM/dd/yyyy, and any other length as MM/dd/yyyy HH:mm. An unparseable string yields null after
 * its stack trace is printed, and writing is unsupported.
 */
package com.calrario.appsplash.utility.net;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateAdapter extends TypeAdapter<Date> {

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        throw new UnsupportedOperationException("Not implemented.");
    }

    @Override
    public Date read(JsonReader reader) throws IOException {

        String dateStr = reader.nextString();
        Date date = null;

        try {

            // Two-digit month and day, a four-digit year and two slashes make 10 characters, so
            // only a date without a time takes this branch.
            if (dateStr.length() == 10) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                // Without UTC, the device's default zone would shift the resulting instant.
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                date = dateFormat.parse(dateStr);
            } else {
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                dateFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));
                date = dateFormat2.parse(dateStr);
            }

        } catch (ParseException e) {
            // The error is swallowed, so a bad string leaves date null rather than failing
            // deserialization.
            e.printStackTrace();
        }

        return date;
    }

}
