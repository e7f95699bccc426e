/*
 * Serializes elements into a JSON tree by writing a string with one of two Gson instances and
 * parsing it back. Text, image-box and group models go through imageGson with the custom element
 * serializers; everything else goes through plain defaultGson.
 */
package com.ixsatix.module.ttxs.imageedit.common.gson;

import com.ixsatix.module.ttxs.imageedit.common.gson.element.CompatibleElementSerialize;
import com.ixsatix.module.ttxs.imageedit.common.gson.element.ImageBoxElementSerialize;
import com.ixsatix.module.ttxs.imageedit.common.gson.element.TextElementSerialize;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.common.gson.PainterGsonProvider;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.CompatibleElementModel;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * 文字、图片与组合元素使用自定义序列化，其余元素使用默认序列化
 */
public class ImageEditElementSerializer implements JsonSerializer<BaseElement> {

    /**
     * registerTypeAdapter matches only the exact ImageBoxElementModel and TextElementModel
     * classes, while registerTypeHierarchyAdapter also covers subclasses of
     * CompatibleElementModel.
     */
    private final Gson imageGson = PainterGsonProvider.newGsonBuilder().
            registerTypeAdapter(ImageBoxElementModel.class, new ImageBoxElementSerialize()).
            registerTypeAdapter(TextElementModel.class, new TextElementSerialize()).
            registerTypeHierarchyAdapter(CompatibleElementModel.class, new CompatibleElementSerialize()).create();
    private final Gson defaultGson = PainterGsonProvider.newGsonBuilder().create();

    @Override
    public JsonElement serialize(BaseElement src, Type typeOfSrc, JsonSerializationContext context) {
        JsonParser jsonObject = new JsonParser();
        // These instanceof tests accept subclasses, but inside imageGson the adapter is chosen
        // from the runtime class of src.
        if (src instanceof TextElementModel || src instanceof ImageBoxElementModel || src instanceof GroupElementModel) {
            return jsonObject.parse(imageGson.toJson(src));
        }
        return jsonObject.parse(defaultGson.toJson(src));
    }
}
