/*
 * Reads and writes TextAnimation through a private Gson whose factory sends List and Object-typed
 * values to objectAdapter. That adapter rebuilds arrays as ArrayList and objects as order-keeping
 * LinkedTreeMap, and it keeps whole numbers as Long instead of turning every number into Double.
 * All other tokens, and all writing, go to rawValueAdapter.
 */
package com.ixsatix.module.ttxs.imageedit.common.gson;

import com.ixsatix.painter.core.model.clip.animation.TextAnimation;
import com.ixsatix.painter.editor.common.gson.PainterGsonProvider;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TextAnimationAdapter implements JsonDeserializer<TextAnimation>,
        JsonSerializer<TextAnimation> {

    private final Gson gson = PainterGsonProvider.newGsonBuilder().registerTypeAdapterFactory(new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {

            if (type.getRawType() == List.class || type.getRawType() == Object.class) {
                return (TypeAdapter<T>) objectAdapter;
            }
            return null;
        }
    }).create();

    /**
     * Taken from a separate Gson built without the factory, so this is Gson's built-in Object
     * adapter. objectAdapter delegates to it rather than to itself, and the Object adapter that
     * gson caches later is objectAdapter.
     */
    private final TypeAdapter<Object> rawValueAdapter = PainterGsonProvider.newGsonBuilder().create().getAdapter(Object.class);

    private final TypeAdapter<Object> objectAdapter = new TypeAdapter<Object>() {
        @Override
        public Object read(JsonReader in)
                throws IOException {
            switch (in.peek()) {
                case BEGIN_ARRAY:
                    List<Object> list = new ArrayList<>();
                    in.beginArray();
                    while (in.hasNext()) {
                        list.add(read(in));
                    }
                    in.endArray();
                    return list;

                case BEGIN_OBJECT:
                    Map<String, Object> map = new LinkedTreeMap<>();
                    in.beginObject();
                    while (in.hasNext()) {
                        map.put(in.nextName(), read(in));
                    }
                    in.endObject();
                    return map;

                // For example, the token 3 gives Long 3 and the token 2.5 gives Double 2.5.
                case NUMBER:
                    //带小数点的解析为 Double，否则解析为 Long
                    String s = in.nextString();
                    if (s.contains(".")){
                        return Double.valueOf(s);
                    }
                    return Long.valueOf(s);
                // Strings, booleans and nulls fall through to rawValueAdapter.
                default:
                    return rawValueAdapter.read(in);
            }
        }

        @Override
        public void write(JsonWriter out, Object value)
                throws IOException {
            rawValueAdapter.write(out, value);
        }
    };

    @Override
    public TextAnimation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Anything other than a JSON object yields null.
        if(json.isJsonObject()){
            JsonObject jsonObject = json.getAsJsonObject();
            return gson.fromJson(jsonObject, TextAnimation.class);
        }
        return null;
    }

    @Override
    public JsonElement serialize(TextAnimation src, Type typeOfSrc,
                            JsonSerializationContext context) {
        // Writes through the private gson, which has no TextAnimation adapter registered here, and
        // parses the string back into a tree.
        return new JsonParser().parse(gson.toJson(src));
    }
}
