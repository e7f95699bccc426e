/*
 * Lazily created singleton: the Holder class is initialized only at the first getInstance call,
 * and the JVM does that once even across threads. Every call then shares one Gson.
 */
package com.evrinia.component.utils.data;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One shared Gson for turning records into JSON and back.
 */
public class JsonSerializer {
    private final Gson gson = new Gson();

    private JsonSerializer() {
    }

    public static JsonSerializer getInstance() {
        return Holder.INSTANCE;
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /**
     * This overload takes a Type, which can carry generic parameters such as a List element type
     * that a Class cannot.
     */
    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    private static final class Holder {
        private static final JsonSerializer INSTANCE = new JsonSerializer();
    }
}
