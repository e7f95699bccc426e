package com.ixsatix.foundations.sdk.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON with Gson: parsing strings or already decoded values (maps and lists from a response) into
 * beans, and beans into JSON. Parse failures give null.
 */
public final class JsonUtils {

    private static final JsonUtils INSTANCE = new JsonUtils();
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static JsonUtils getInstance() {
        return INSTANCE;
    }

    public static JsonUtils get() {
        return INSTANCE;
    }

    public static Gson getGson() {
        return GSON;
    }

    private static JsonElement tree(Object data) {
        if (data == null) {
            return null;
        }
        if (data instanceof String) {
            return JsonParser.parseString((String) data);
        }
        return GSON.toJsonTree(data);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        try {
            return json == null ? null : GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /** data: a JSON string or a decoded value (Map, List ...). */
    public <T> T parseObject(Object data, Class<T> clazz) {
        try {
            JsonElement element = tree(data);
            return element == null ? null : GSON.fromJson(element, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /** data: a JSON array string or a decoded list; null when it is none. */
    public <T> List<T> parseList(Object data, Class<T> clazz) {
        try {
            JsonElement element = tree(data);
            if (element == null || !element.isJsonArray()) {
                return null;
            }
            return GSON.fromJson(element, TypeToken.getParameterized(ArrayList.class, clazz).getType());
        } catch (Exception e) {
            return null;
        }
    }

    public <T> List<T> fromJsonList(Object data, Class<T> clazz) {
        return parseList(data, clazz);
    }

    public String toJson(Object src) {
        return GSON.toJson(src);
    }

    public String toJsonString(Object src) {
        return GSON.toJson(src);
    }

    public boolean isJson(String text) {
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() || element.isJsonArray();
        } catch (Exception e) {
            return false;
        }
    }
}
