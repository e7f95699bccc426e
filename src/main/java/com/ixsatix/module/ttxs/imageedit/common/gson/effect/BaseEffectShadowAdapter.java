/*
 * Converts shadow effects between JSON and the EffectShadowBase hierarchy, choosing the concrete
 * class from the JSON "type" field. Objects typed parallel, skew, contact or reflect become
 * EffectShadowAdvanced and keep their full JSON text as content. All other objects become
 * EffectShadow. On writing, an advanced shadow that still holds content text is emitted verbatim,
 * and every other shadow goes through the private Gson.
 */
package com.ixsatix.module.ttxs.imageedit.common.gson.effect;

import androidx.annotation.NonNull;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.gdcanvasview.effects.model.EffectShadow;
import com.ixsatix.gdcanvasview.effects.model.EffectShadowAdvanced;
import com.ixsatix.gdcanvasview.effects.model.EffectShadowBase;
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

import java.lang.reflect.Type;

/**
 * @ClassName BaseEffectShadowAdapter
 * @Description 基类阴影序列化处理
 */
public class BaseEffectShadowAdapter implements JsonDeserializer<EffectShadowBase>, JsonSerializer<EffectShadowBase> {

    /**
     * The private Gson does the field mapping, so concrete classes are read and written without
     * the context argument.
     */
    private final Gson gson = PainterGsonProvider.createBuilder().create();

    /**
     * 反序列化阴影
     */
    @Override
    public EffectShadowBase deserialize(JsonElement json, Type typeOfT,
                              JsonDeserializationContext context) throws JsonParseException {
        // A primitive or an array yields a null shadow instead of an error.
        if (!json.isJsonObject()) {
            return null;
        }

        JsonObject jsonObject = (JsonObject) json;

        JsonElement jsonType = jsonObject.get("type");
        if (jsonType == null || jsonType.isJsonNull()) {
            return gson.fromJson(jsonObject, EffectShadow.class);
        }

        String shadowType = jsonType.getAsString();
        // The match ignores case, so "Skew" also selects the advanced class; any other type string
        // falls through to EffectShadow.
        if ("parallel".equalsIgnoreCase(shadowType)
                || "skew".equalsIgnoreCase(shadowType)
                || "contact".equalsIgnoreCase(shadowType)
                || "reflect".equalsIgnoreCase(shadowType)) {
            return parseAdvancedShadow(jsonObject);
        }

        return gson.fromJson(jsonObject, EffectShadow.class);
    }

    private EffectShadowAdvanced parseAdvancedShadow(@NonNull JsonObject jsonObject) {
        EffectShadowAdvanced advancedShadow = gson.fromJson(jsonObject, EffectShadowAdvanced.class);
        // The key is removed before stringifying, so the stored content never nests an earlier
        // copy of itself; this mutates the caller's JsonObject.
        jsonObject.remove("$contentJson");
        advancedShadow.setContentJson(jsonObject.toString());
        return advancedShadow;
    }

    @Override
    public JsonElement serialize(EffectShadowBase src, Type typeOfSrc,
                     JsonSerializationContext context) {
        JsonParser jsonParser = new JsonParser();
        // When content text is present it is returned as parsed, so the values of the model's
        // mapped fields do not reach the output.
        if (src instanceof EffectShadowAdvanced) {
            String contentJson = ((EffectShadowAdvanced) src).getContentJson();
            if (StringUtils.isNotEmpty(contentJson)) {
                return jsonParser.parse(contentJson);
            }
        }
        String srcJson = gson.toJson(src);
        return jsonParser.parse(srcJson);
    }

}
