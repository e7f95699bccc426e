/*
 * Gson deserializer that turns a template's element JSON into the matching concrete BaseElement
 * subclass, chosen by the object's "type" string. Image-like, svg and nine-patch types parse
 * straight into their models. Text gets a dedicated Gson plus a separate pass over its
 * textEffects. Group and flex parse their children recursively through this same deserializer, and
 * any other type falls back to a compatibility model. GsonHolder registers it for BaseElement, so
 * stored templates read through GsonHolder pass through here.
 */
package com.ixsatix.module.ttxs.photo.templateedit.util;

import android.text.TextUtils;

import com.ixsatix.foundations.sdk.json.GsonJsonHelper.BooleanGsonAdapter;
import com.ixsatix.foundations.sdk.json.GsonJsonHelper.DoubleGsonAdapter;
import com.ixsatix.foundations.sdk.json.GsonJsonHelper.FloatGsonAdapter;
import com.ixsatix.foundations.sdk.json.GsonJsonHelper.LongGsonAdapter;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.EffectShadow;
import com.ixsatix.painter.editor.json.GsonFactory;
import com.ixsatix.painter.editor.model.CompatibleElementModel;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.NinePatchElementModel;
import com.ixsatix.painter.editor.model.SvgElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ElementDeserializer implements JsonDeserializer<BaseElement> {

    /**
     * Gson from GsonFactory's builder, reused for the plain concrete-class parses.
     */
    private Gson gson = GsonFactory.createBuilder().create();

    @Override
    public BaseElement deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Non-object JSON, such as an array or a primitive, yields a null element.
        if (!json.isJsonObject()) return null;
        JsonObject jsonObject = (JsonObject) json;
        JsonElement typeJson = jsonObject.get("type");
        // Each object must carry a "type" member, because its value is read without a null check.
        String type = typeJson.getAsString();
        // The object is turned back into a string so each branch can parse it again with a
        // different Gson.
        String jsonString = json.toString();
        // Three type strings share the image-box model; for example, both "mask" and "background"
        // become ImageBoxElementModel.
        if ("mask".equals(type) || "image".equals(type) || "background".equals(type)) {
            return gson.fromJson(jsonString, ImageBoxElementModel.class);
        } else if ("svg".equals(type)) {
            return gson.fromJson(jsonString, SvgElementModel.class);
        } else if ("text".equals(type)) {
            Type shadowListType = new TypeToken<List<EffectShadow>>() {
            }.getType();
            Type textEffectListType = new TypeToken<List<TextElementModel.TextEffect>>() {
            }.getType();
            // Text uses its own Gson that skips fields named "shadow" or "contents" and registers
            // the shared adapters for booleans, doubles, longs and floats.
            GsonBuilder builder = new GsonBuilder();
            GsonBuilder deserializationExclusionStrategy = builder.setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                    return "shadow".equals(fieldAttributes.getName()) || "contents".equals(fieldAttributes.getName());
                }

                @Override
                public boolean shouldSkipClass(Class<?> aClass) {
                    return false;
                }
            });
            deserializationExclusionStrategy = deserializationExclusionStrategy
                    .registerTypeAdapter(boolean.class, new BooleanGsonAdapter())
                    .registerTypeAdapter(Boolean.class, new BooleanGsonAdapter())
                    .registerTypeAdapter(Double.class, new DoubleGsonAdapter())
                    .registerTypeAdapter(double.class, new DoubleGsonAdapter())
                    .registerTypeAdapter(Long.class, new LongGsonAdapter())
                    .registerTypeAdapter(long.class, new LongGsonAdapter())
                    .registerTypeAdapter(float.class, new FloatGsonAdapter())
                    .registerTypeAdapter(Float.class, new FloatGsonAdapter());
            TextElementModel textModel = deserializationExclusionStrategy.create()
                    .fromJson(jsonString, TextElementModel.class);
            // 单独解析文字特效，阴影兼容对象和数组
            JsonElement textEffectsJson = jsonObject.get("textEffects");
            // The effects are parsed in a second pass so that any List<EffectShadow> inside them
            // goes through EffectShadowDeserializer, which accepts either one object or an array.
            if (textEffectsJson != null && !TextUtils.isEmpty(textEffectsJson.toString())) {
                GsonBuilder effectGsonBuilder = new GsonBuilder();
                JsonDeserializer<List<EffectShadow>> shadowDeserializer = new EffectShadowDeserializer();
                List<TextElementModel.TextEffect> effects = effectGsonBuilder
                        .registerTypeAdapter(boolean.class, new BooleanGsonAdapter())
                        .registerTypeAdapter(Boolean.class, new BooleanGsonAdapter())
                        .registerTypeAdapter(shadowListType, shadowDeserializer)
                        .create()
                        .fromJson(textEffectsJson.toString(), textEffectListType);
                // The parsed effects replace whatever the first pass left in textEffects.
                textModel.setTextEffects(effects);
            }
            return textModel;
        } else if ("ninePatch".equals(type)) {
            return gson.fromJson(jsonString, NinePatchElementModel.class);
        } else if ("group".equals(type) || "flex".equals(type)) {
            // The group itself is parsed with GsonFactory's Gson, and its children are then parsed
            // one by one.
            GroupElementModel groupModel = GsonFactory.createGson().fromJson(jsonString, GroupElementModel.class);
            JsonElement jsonElement = jsonObject.get("elements");
            if (jsonElement instanceof JsonArray) {
                for (JsonElement j : jsonElement.getAsJsonArray()) {
                    // Registering this instance lets nested groups recurse to any depth, with each
                    // child dispatched by its own "type".
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(BaseElement.class, this)
                            .create();
                    BaseElement element = gson.fromJson(j.toString(), BaseElement.class);
                    // Children are appended, in array order, to the list the group model returns.
                    groupModel.getElements().add(element);
                }
            }
            return groupModel;
        }
        // Any type not matched above becomes a CompatibleElementModel, whose url is copied from
        // its imageUrl.
        CompatibleElementModel compatibleE = gson.fromJson(jsonString, CompatibleElementModel.class);
        compatibleE.setUrl(compatibleE.getImageUrl());
        return compatibleE;
    }

    /**
     * 解析阴影，兼容单个对象和数组
     */
    public static class EffectShadowDeserializer implements JsonDeserializer<List<EffectShadow>> {
        @Override
        public List<EffectShadow> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonSyntaxException {
            // Always returns a list. One object gives a one-item list and an array gives all its
            // items. Any other JSON, or a syntax error during either parse, gives an empty list
            // because nothing is added before the parse succeeds.
            List<EffectShadow> list = new ArrayList<>();
            Type shadowListType = new TypeToken<List<EffectShadow>>() {
            }.getType();
            try {
                Gson gson = new Gson();
                if (json.isJsonObject()) {
                    list.add((EffectShadow) gson.fromJson(json.toString(), EffectShadow.class));
                } else if (json.isJsonArray()) {
                    list.addAll((List<EffectShadow>) gson.fromJson(json.toString(), shadowListType));
                }
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
            }
            return list;
        }
    }
}
