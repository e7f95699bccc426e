/*
 * Turns a JSON value into a HashMap<String, String>. An array becomes a map keyed by element
 * index, and an object is parsed by a separate plain Gson. It is registered for that map type by
 * GsonFactory.
 */
package com.ixsatix.painter.editor.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Json Map 对象反序列化
 *
 */
public class JsonMapDeserializer implements JsonDeserializer {

    /**
     * A plain Gson with none of GsonFactory's adapters, so values in the map are handled by Gson's
     * default rules.
     */
    private Gson gson = new Gson();

    private final Type mapType = new TypeToken<HashMap<String, String>>() {
    }.getType();

    /**
     * For example, ["a","b"] gives {"0":"a","1":"b"}. getAsString throws if an element is itself
     * an object or an array.
     */
    public HashMap<String, String> parseMap(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        HashMap<String, String> result = new HashMap<>();
        //map字段可以是json数组也可以是json对象
        if (json.isJsonArray()) {
            JsonArray jsonArray = json.getAsJsonArray();
            for (int i = 0; i < jsonArray.size(); i++) {
                result.put(String.valueOf(i), jsonArray.get(i).getAsString());
            }
            return result;
        }
        //不能使用jsonDeserializationContext反序列化，否则会陷入死循环
        return gson.fromJson(json, mapType);
    }

    /**
     * The raw JsonDeserializer interface returns Object, so this just forwards to parseMap.
     */
    @Override
    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        return parseMap(json, type, jsonDeserializationContext);
    }
}
