/*
 * Each adapter turns a JSON value into a boxed primitive through the shared helpers: primitive
 * filters out nulls, objects and arrays, and number parses the value's text. None of the adapters
 * throws on bad data; the Long adapter first tries an exact integer parse so large values keep
 * full precision.
 */
package com.ixsatix.foundations.sdk.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

/**
 * Lenient readers for primitive fields: numbers given as strings, booleans given as numbers or
 * strings, and empty or malformed values all map to the type's default instead of failing.
 */
public class GsonAdapters {

    private static JsonPrimitive primitive(JsonElement json) {
        return json != null && json.isJsonPrimitive() ? json.getAsJsonPrimitive() : null;
    }

    /**
     * Booleans count as 1 or 0; text is trimmed and parsed, so " 12.5 " gives 12.5 while "" or
     * "abc" give 0.
     */
    private static double number(JsonElement json) {
        JsonPrimitive p = primitive(json);
        if (p == null) {
            return 0;
        }
        if (p.isBoolean()) {
            return p.getAsBoolean() ? 1 : 0;
        }
        try {
            return Double.parseDouble(p.getAsString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static class BooleanGsonAdapter implements JsonDeserializer<Boolean> {
        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonPrimitive p = primitive(json);
            if (p == null) {
                return false;
            }
            if (p.isBoolean()) {
                return p.getAsBoolean();
            }
            String value = p.getAsString().trim();
            // "TRUE" is true, "2" is true through number, "yes" or "0" are false.
            return "true".equalsIgnoreCase(value) || number(json) != 0;
        }
    }

    public static class DoubleGsonAdapter implements JsonDeserializer<Double> {
        @Override
        public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return number(json);
        }
    }

    public static class FloatGsonAdapter implements JsonDeserializer<Float> {
        @Override
        public Float deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return (float) number(json);
        }
    }

    public static class LongGsonAdapter implements JsonDeserializer<Long> {
        @Override
        public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonPrimitive p = primitive(json);
            if (p != null && !p.isBoolean()) {
                try {
                    // Exact parse first: a double holds integers exactly only up to 2^53, so
                    // 9007199254740993 would change going through number.
                    return Long.parseLong(p.getAsString().trim());
                } catch (NumberFormatException e) {
                    // not a plain integer; use the lenient path below
                }
            }
            // Fractions are cut toward zero: "12.7" gives 12.
            return (long) number(json);
        }
    }

    public static class IntGsonAdapter implements JsonDeserializer<Integer> {
        @Override
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Double to int saturates and truncates: "3e10" gives Integer.MAX_VALUE, "-12.9" gives
            // -12.
            return (int) number(json);
        }
    }
}
