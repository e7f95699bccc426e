/*
 * Reconciles two encodings of a fill's kind: a numeric or string "type" field and a "style"
 * string. Reading derives style from type when style is absent. Writing rebuilds type from style,
 * keeping whatever form (number or string) the model's type currently holds. Both directions leave
 * field mapping to the Gson from EditorGsonFactory.
 */
package com.ixsatix.module.ttxs.imageedit.common.gson.effect;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.gdcanvasview.effects.model.EffectFilling;
import com.ixsatix.module.ttxs.imageedit.common.gson.EditorGsonFactory;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * @ClassName EffectFillingAdapter
 */
public class EffectFillingAdapter implements JsonDeserializer<EffectFilling>, JsonSerializer<EffectFilling> {

    private final Gson gson = EditorGsonFactory.effectFillingGson();

    @Override
    public EffectFilling deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = (JsonObject) json;
        EffectFilling filling = null;

        try {
            // Any failure is reported to the caller as a JsonParseException.
            filling = gson.fromJson(jsonObject.toString(), EffectFilling.class);
            JsonPrimitive typeElement = jsonObject.getAsJsonPrimitive("type");
            // Style is derived only when the JSON gave none, so an explicit style always wins over
            // type.
            if (StringUtils.isEmpty(filling.getStyle()) && typeElement != null) {
                String style = "color";
                if (typeElement.isNumber()) {
                    int type = typeElement.getAsInt();
                    // Example: 1 gives image, 2 gives gradient, and any other number such as 0 or
                    // 5 gives color. A string type is copied into style unchanged.
                    style = type == 1 ? "image" : type == 2 ? "gradient" : "color";
                    filling.setType(type);
                } else {
                    style = typeElement.getAsString();
                }
                filling.setStyle(style);
            }
        } catch (Exception e) {
            throw new JsonParseException(e);
        }
        return filling;
    }

    @Override
    public JsonElement serialize(EffectFilling src, Type typeOfSrc, JsonSerializationContext context) {
        JsonParser jsonParser = new JsonParser();
        String style = src.getStyle();
        // The runtime class of the stored type decides the output form: a Number stays numeric,
        // anything else is replaced by the style string.
        if (src.getType() instanceof Number) {
            int type = 0;
            // This is the inverse of the read mapping: color 0, image 1, gradient 2; a style that
            // is not listed also leaves 0.
            switch (style) {
                case "color":
                    break;
                case "image":
                    type = 1;
                    break;
                case "gradient":
                    type = 2;
                    break;
            }
            // This writes into src itself, so serializing modifies the model that was passed in.
            src.setType(type);
        } else {
            src.setType(style);
        }
        String srcJson = gson.toJson(src);
        return jsonParser.parse(srcJson);
    }

}
