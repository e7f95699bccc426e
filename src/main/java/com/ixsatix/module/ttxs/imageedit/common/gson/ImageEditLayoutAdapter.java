/*
 * Converts a whole layout between JSON and PainterInfo.Layout. Reading first patches the raw tree
 * in place: null backgroundSize entries become 0 and trackerOrder moves to tracks. It then parses
 * the tree as PainterInfoCompatibleLayout with layoutGson, whose BaseElement handling goes through
 * the element deserializer and serializer, and rebuilds a missing background from older layout
 * fields. Writing renders with layoutGson and parses the string back into a tree.
 */
package com.ixsatix.module.ttxs.imageedit.common.gson;

import androidx.annotation.NonNull;

import com.ixsatix.gdcanvasview.effects.model.EffectShadowBase;
import com.ixsatix.module.ttxs.imageedit.common.gson.effect.BaseEffectShadowAdapter;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.core.model.PainterInfoCompatibleLayout;
import com.ixsatix.painter.editor.common.gson.PainterGsonProvider;
import com.ixsatix.painter.editor.element.background.BackgroundHelper;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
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

class ImageEditLayoutAdapter implements JsonDeserializer<PainterInfo.Layout>,
        JsonSerializer<PainterInfo.Layout> {

    /**
     * Each BaseElement registration covers one direction: reading uses
     * ImageEditElementDeserializer and writing uses ImageEditElementSerializer.
     */
    private final Gson layoutGson = PainterGsonProvider.newGsonBuilder().
            registerTypeAdapter(BaseElement.class, new ImageEditElementDeserializer()).
            registerTypeAdapter(BaseElement.class, new ImageEditElementSerializer()).
            registerTypeAdapter(EffectShadowBase.class, new BaseEffectShadowAdapter()).create();

    @Override
    public PainterInfo.Layout deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement backgroundSize = jsonObject.get("backgroundSize");
        //backgroundSize 中的空值补 0
        if (backgroundSize != null && backgroundSize.isJsonArray()) {
            JsonArray array = backgroundSize.getAsJsonArray();
            // For example, [750, null] becomes [750, 0]. Because jsonObject is the same tree as
            // json, the parse below sees the patch.
            for (int i = 0; i < array.size(); i++) {
                JsonElement element = array.get(i);
                if (element == null || element.isJsonNull()) {
                    array.set(i, new JsonPrimitive(0));
                }
            }
        }
        //旧字段 trackerOrder 迁移为 tracks
        if (jsonObject.get("tracks") == null) {
            jsonObject.add("tracks",
                    jsonObject.get("trackerOrder"));
            jsonObject.remove("trackerOrder");
        }
        PainterInfoCompatibleLayout layout;
        // Only IllegalArgumentException is caught; it is reported together with the raw JSON and
        // turned into a null layout. Other exceptions propagate.
        try {
            layout = layoutGson.fromJson(json, PainterInfoCompatibleLayout.class);
        } catch (IllegalArgumentException e) {
            reportError("ImageEditLayoutDeserializer: " + e.getMessage() + ", json: " + json.toString());
            return null;
        }
        if (layout == null) {
            return null;
        }
        if (layout.getBackground() == null) {
            layout.setBackground(BackgroundHelper.convertOldLayoutBackground(layout));
        }
        return layout;
    }

    private void reportError(@NonNull String errorMsg) {

        ShadowManager.getCrashReportBridge().postCatchedException(new RuntimeException(errorMsg));
    }

    @Override
    public JsonElement serialize(PainterInfo.Layout src, Type typeOfSrc,
                            JsonSerializationContext context) {
        return new JsonParser().parse(layoutGson.toJson(src));
    }
}
