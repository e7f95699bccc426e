/*
 * Converts text effects between JSON and TextEffect, bridging a single "shadow" field and a list
 * of shadows. Reading accepts shadow as one object or an array, and fills the shadow list only
 * when the main parse left it null. Writing copies the first listed shadow into the single field
 * before delegating. One Gson from EditorGsonFactory serves each direction.
 */
package com.ixsatix.module.ttxs.imageedit.common.gson.effect;

import com.ixsatix.gdcanvasview.effects.model.EffectShadow;
import com.ixsatix.gdcanvasview.text.TextEffect;
import com.ixsatix.module.ttxs.imageedit.common.gson.EditorGsonFactory;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName TextEffectAdapter
 * @Description 文字特效序列化处理
 */
public class TextEffectAdapter implements JsonDeserializer<TextEffect>, JsonSerializer<TextEffect> {

    private final Gson deserializeGson = EditorGsonFactory.textEffectDeserializeGson();
    private final Gson serializeGson = EditorGsonFactory.textEffectSerializeGson();

    @Override
    public TextEffect deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (!json.isJsonObject()) {
            return null;
        }

        JsonObject jsonObject = (JsonObject) json;
        TextEffect textEffect = deserializeGson.fromJson(json.toString(), TextEffect.class);
        JsonElement shadowElement = jsonObject.get("shadow");
        // A null parse result or a missing shadow key leaves the effect exactly as parsed.
        if (textEffect != null && shadowElement != null) {
            List<EffectShadow> shadows = new ArrayList<>();
            if (shadowElement.isJsonObject()) {
                // Plain new Gson instances read the shadows, so no custom adapters apply to them.
                shadows.add(new Gson().fromJson(shadowElement.toString(), EffectShadow.class));
            } else if (shadowElement.isJsonArray()) {
                Type listType = new TypeToken<List<EffectShadow>>() {
                }.getType();
                List<EffectShadow> parsed = new Gson().fromJson(shadowElement.toString(), listType);
                shadows.addAll(parsed);
            }
            // A list produced by the main parse is kept, and the list built here is then
            // discarded.
            if (textEffect.getShadows() == null) {
                textEffect.setShadows(shadows);
            }
        }
        return textEffect;
    }

    @Override
    public JsonElement serialize(TextEffect src, Type typeOfSrc, JsonSerializationContext context) {
        JsonParser jsonParser = new JsonParser();
        // Only the first entry is copied, and src is modified in place; the cast requires that
        // entry to be an EffectShadow.
        if (src.getShadows() != null && src.getShadows().size() > 0) {
            src.setShadow((EffectShadow) src.getShadows().get(0));
        }
        String srcJson = serializeGson.toJson(src);
        return jsonParser.parse(srcJson);
    }

}
