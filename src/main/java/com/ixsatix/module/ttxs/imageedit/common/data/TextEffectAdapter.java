/*
 * Gson deserializer for TextElementModel.TextEffect that parses every field by reflection except
 * "shadow" and then handles "shadow" by hand. The shadow value may be a single object or an array,
 * and either form becomes a list of EffectShadow. TextElementModelAdapter registers it for nested
 * TextEffect values.
 */
package com.ixsatix.module.ttxs.imageedit.common.data;

import com.ixsatix.foundations.sdk.json.GsonJsonHelper.BooleanGsonAdapter;
import com.ixsatix.foundations.sdk.json.GsonJsonHelper.DoubleGsonAdapter;
import com.ixsatix.foundations.sdk.json.GsonJsonHelper.FloatGsonAdapter;
import com.ixsatix.foundations.sdk.json.GsonJsonHelper.LongGsonAdapter;
import com.ixsatix.painter.core.model.EffectShadow;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TextEffectAdapter implements JsonDeserializer,
        JsonSerializer<TextElementModel.TextEffect> {

    /**
     * Any non-object JSON gives null. A fresh Gson is built on each call and uses the library's
     * primitive adapters for boolean, double, long and float, in boxed and primitive form.
     */
    public TextElementModel.TextEffect parseTextEffect(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonObject()) {
            JsonObject jsonObject = ((JsonObject) json);
            Gson gson = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // "shadow" is skipped here so that reflection does not try to bind an
                    // object-or-array value. It is read by hand below.
                    return "shadow".equals(f.getName());
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            }).registerTypeAdapter(boolean.class, new BooleanGsonAdapter())
            .registerTypeAdapter(Boolean.class, new BooleanGsonAdapter())
            .registerTypeAdapter(Double.class, new DoubleGsonAdapter())
            .registerTypeAdapter(double.class, new DoubleGsonAdapter())
            .registerTypeAdapter(Long.class, new LongGsonAdapter())
            .registerTypeAdapter(long.class, new LongGsonAdapter())
            .registerTypeAdapter(float.class, new FloatGsonAdapter())
            .registerTypeAdapter(Float.class, new FloatGsonAdapter()).create();
            TextElementModel.TextEffect textEffect = gson
                    .fromJson(json.toString(), TextElementModel.TextEffect.class);
            JsonElement shadow = jsonObject.get("shadow");
            // If the parse gives null or there is no "shadow" key, the effect is returned as
            // reflection built it.
            if (textEffect == null || shadow == null) {
                return textEffect;
            }
            List<EffectShadow> effectShadows = new ArrayList<>();
            // An object becomes a one-element list, and an array such as [{...},{...}] becomes a
            // two-element list. A JSON null is neither, so it leaves the list empty.
            if (shadow.isJsonObject()) {
                EffectShadow effectShadow = new Gson().fromJson(shadow.toString(), EffectShadow.class);
                effectShadows.add(effectShadow);
            } else if (shadow.isJsonArray()) {
                Type type = new TypeToken<List<EffectShadow>>() {
                }.getType();
                List<EffectShadow> effectShadowList = new Gson().fromJson(shadow.toString(), type);
                effectShadows.addAll(effectShadowList);
            }
            // Shadows parsed here are added after any shadows reflection already set. If there
            // were none, the new list is installed, even when it is empty.
            if (textEffect.getShadows() == null) {
                textEffect.setShadows(effectShadows);
            } else {
                textEffect.getShadows().addAll(effectShadows);
            }
            return textEffect;
        }
        return null;
    }

    @Override
    public JsonElement serialize(TextElementModel.TextEffect src, Type typeOfSrc, JsonSerializationContext context) {
        return null;
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseTextEffect(json, typeOfT, context);
    }
}
