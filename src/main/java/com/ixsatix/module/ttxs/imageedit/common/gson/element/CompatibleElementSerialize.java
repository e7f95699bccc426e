/*
 * Serializes elements that are held as raw JSON content. The stored text is re-emitted with left,
 * top and opacity overwritten from the model, so position and opacity edits are kept while every
 * other field passes through unchanged. An element without content is written by a private Gson.
 */
package com.ixsatix.module.ttxs.imageedit.common.gson.element;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.painter.editor.common.gson.PainterGsonProvider;
import com.ixsatix.painter.editor.model.CompatibleElementModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * @ClassName CompatibleElementSerialize
 * @Description 不兼容元素序列化处理
 */
public class CompatibleElementSerialize implements JsonSerializer<CompatibleElementModel> {

    private final Gson gson = PainterGsonProvider.createBuilder().create();

    @Override
    public JsonElement serialize(CompatibleElementModel src, Type typeOfSrc, JsonSerializationContext context) {
        JsonParser jsonParser = new JsonParser();

        String contentJson = src.getContentJson();
        if (StringUtils.isNotEmpty(contentJson)) {
            JsonElement jsonElement = jsonParser.parse(contentJson);
            JsonObject jsonObject = null;
            if (jsonElement.isJsonObject()) {
                jsonObject = (JsonObject) jsonElement;
                // Only these three keys take model values; the stored JSON wins for every other
                // field.
                jsonObject.remove("left");
                jsonObject.addProperty("left", src.getLeft());
                jsonObject.remove("top");
                jsonObject.addProperty("top", src.getTop());
                jsonObject.remove("opacity");
                jsonObject.addProperty("opacity", src.getOpacity());
            }
            // Content that parses to an array or a primitive is returned unchanged, without the
            // overrides.
            return jsonObject == null ? jsonElement : jsonObject;
        }

        return jsonParser.parse(gson.toJson(src));
    }

}
