/*
 * Walks the JSON tree recursively: readObject fills a HashMap per object and read turns each value
 * into null, a nested map, an ArrayList, a Boolean, a number or a String. Numbers are narrowed by
 * their value, not by how they were written.
 */
package com.ixsatix.foundations.sdk.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON object into HashMap&lt;String, Object&gt; without Gson's habit of turning every
 * number into a Double: whole numbers become Integer (or Long when they do not fit), others
 * Double. Nested objects and arrays are read the same way.
 */
public class FixedInt2DoubleMapDeserializer implements JsonDeserializer<HashMap<String, Object>> {

    @Override
    public HashMap<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A top-level array or primitive is not read; the caller gets null.
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        return readObject(json.getAsJsonObject());
    }

    private static HashMap<String, Object> readObject(JsonObject object) {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            // JSON null values keep their key with a null value.
            map.put(entry.getKey(), read(entry.getValue()));
        }
        return map;
    }

    private static Object read(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            return readObject(element.getAsJsonObject());
        }
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            List<Object> list = new ArrayList<>(array.size());
            for (JsonElement item : array) {
                list.add(read(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            double value = primitive.getAsDouble();
            // Whole values only, written with or without a fraction: 3.0 becomes Integer 3,
            // 3000000000 becomes Long, 2.5 stays Double 2.5.
            if (value == Math.rint(value) && !Double.isInfinite(value)) {
                if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
                    return (int) value;
                }
                if (value >= Long.MIN_VALUE && value <= Long.MAX_VALUE) {
                    return primitive.getAsLong();
                }
            }
            // Fractions and whole numbers beyond the long range end up as Double.
            return value;
        }
        // Strings stay strings even when they hold digits, so "5" stays "5".
        return primitive.getAsString();
    }
}
