// Stand-in for GsonFactory (com.hjq.gson.factory), which no registry here serves: one shared Gson that, like the
// fault-tolerant original the app's beans are written for, reads a number with a fraction (given as a number or as
// text) into an Int or Long field by its whole part.
package com.hjq.gson.factory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;

public final class GsonFactory {

    private static volatile Gson sGson;

    private GsonFactory() {
    }

    public static Gson getSingletonGson() {
        if (sGson == null) {
            synchronized (GsonFactory.class) {
                if (sGson == null) {
                    TypeAdapter<Number> ints = wholePart(false);
                    TypeAdapter<Number> longs = wholePart(true);
                    sGson = new GsonBuilder()
                            .registerTypeAdapter(int.class, ints).registerTypeAdapter(Integer.class, ints)
                            .registerTypeAdapter(long.class, longs).registerTypeAdapter(Long.class, longs)
                            .create();
                }
            }
        }
        return sGson;
    }

    /** Reads a number, or a number given as text, by its whole part (12.5 → 12). */
    private static TypeAdapter<Number> wholePart(boolean isLong) {
        return new TypeAdapter<Number>() {
            @Override
            public void write(JsonWriter out, Number value) throws IOException {
                out.value(value);
            }

            @Override
            public Number read(JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                try {
                    BigDecimal number = new BigDecimal(in.nextString().trim());
                    return isLong ? (Number) number.longValue() : (Number) number.intValue();
                } catch (NumberFormatException e) {
                    throw new JsonSyntaxException(e);
                }
            }
        };
    }
}
