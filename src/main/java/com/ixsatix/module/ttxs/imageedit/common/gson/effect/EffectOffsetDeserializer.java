/*
 * Reads an EffectOffset through a private Gson and, when the JSON has no enable flag, infers that
 * flag from the offset values.
 */
package com.ixsatix.module.ttxs.imageedit.common.gson.effect;

import com.ixsatix.gdcanvasview.effects.model.EffectOffset;
import com.ixsatix.painter.editor.common.gson.PainterGsonProvider;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * @ClassName EffectOffsetDeserializer
 */
public class EffectOffsetDeserializer implements JsonDeserializer<EffectOffset> {

    private final Gson gson = PainterGsonProvider.createBuilder().create();

    @Override
    public EffectOffset deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = (JsonObject) json;

        EffectOffset offset = null;
        try {
            // Failures are printed and rethrown as a JsonParseException.
            offset = gson.fromJson(jsonObject.toString(), EffectOffset.class);
            if (!jsonObject.has("enable")) {
                // Example: x 0 and y 3 give enabled, while x and y both 0 give disabled. An
                // explicit enable in the JSON, even false, is kept.
                offset.setEnable(offset.getX() != 0 || offset.getY() != 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new JsonParseException(e);
        }
        return offset;
    }
}
