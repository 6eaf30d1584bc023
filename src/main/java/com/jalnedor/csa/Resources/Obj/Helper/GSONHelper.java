/*
 * Builds one shared Gson whose only custom adapter handles java.util.Date. Writing formats the
 * instant in UTC with milliseconds and a fixed +00:00 offset, and reading hands the text to
 * ISO8601DateParser. JSON null maps to Java null in both directions.
 */
package com.jalnedor.csa.Resources.Obj.Helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The Gson instance shared by the app and the controller. Dates travel as ISO 8601 text with
 * milliseconds, so that changes within one second keep their order; ISO8601DateParser reads them.
 */
public class GSONHelper {
    public static Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            // The formatter is built for each call and set to UTC, so the literal +00:00 suffix
            // matches the written time.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'+00:00'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            out.value(format.format(value));
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            // The null token must be consumed so that the reader moves past it.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                return ISO8601DateParser.parse(in.nextString());
            } catch (ParseException e) {
                // Wrapped in the unchecked JsonParseException, so a bad date ends the whole
                // fromJson call.
                throw new JsonParseException(e);
            }
        }
    }).create();
}
