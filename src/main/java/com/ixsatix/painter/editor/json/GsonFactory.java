/*
 * Builds Gson instances for the editor. It registers GsonAdapters for booleans, doubles, longs,
 * floats and ints in both primitive and boxed forms, and JsonMapDeserializer for HashMap<String,
 * String>. It also skips every field whose name starts with "$" when reading and writing.
 * createGson adds a rule that applies only when reading.
 */
package com.ixsatix.painter.editor.json;

import com.ixsatix.foundations.sdk.json.GsonAdapters;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Gson 定制
 *
 */
public class GsonFactory {
    public static GsonBuilder createBuilder() {
        // registerTypeAdapter matches this exact type, so a field declared as Map<String, String>
        // or HashMap<String, Object> is not parsed by JsonMapDeserializer.
        final Type mapType = new TypeToken<HashMap<String, String>>() {
        }.getType();
        return new GsonBuilder()
                .registerTypeAdapter(boolean.class, new GsonAdapters.BooleanGsonAdapter())
                .registerTypeAdapter(Boolean.class, new GsonAdapters.BooleanGsonAdapter())
                .registerTypeAdapter(Double.class, new GsonAdapters.DoubleGsonAdapter())
                .registerTypeAdapter(double.class, new GsonAdapters.DoubleGsonAdapter())
                .registerTypeAdapter(Long.class, new GsonAdapters.LongGsonAdapter())
                .registerTypeAdapter(long.class, new GsonAdapters.LongGsonAdapter())
                .registerTypeAdapter(float.class, new GsonAdapters.FloatGsonAdapter())
                .registerTypeAdapter(Float.class, new GsonAdapters.FloatGsonAdapter())
                .registerTypeAdapter(int.class, new GsonAdapters.IntGsonAdapter())
                .registerTypeAdapter(Integer.class, new GsonAdapters.IntGsonAdapter())
                .registerTypeAdapter(mapType, new JsonMapDeserializer())
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return f.getName().startsWith("$");
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                });
    }

    /**
     * Returns a new Gson on each call. Fields named "elements" are still written but are left at
     * their default when parsing. Code that uses createBuilder directly does not get this rule.
     */
    public static Gson createGson() {
        GsonBuilder builder = createBuilder();
        return builder.addDeserializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return "elements".equals(f.getName());
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
    }
}
