/*
 * Turns one JSON object describing an editor element into the matching BaseElement subclass,
 * choosing the class from its "type" string and, for some types, from its "category" or from
 * whether keys such as "colorChange", "iconType" or "relation" are present. deserialize is the
 * single entry point. Simple types are read directly with elementGson, while text, brush, shape,
 * watermark and group types go to helper methods that patch fields after parsing. Group and
 * watermark-template children each pass through a new Gson that registers this same instance, so
 * nesting of any depth recurses back into deserialize.
 */
package com.ixsatix.module.ttxs.imageedit.common.data;

import android.text.TextUtils;

import com.ixsatix.foundations.sdk.json.GsonAdapters.BooleanGsonAdapter;
import com.ixsatix.foundations.sdk.json.GsonAdapters.DoubleGsonAdapter;
import com.ixsatix.foundations.sdk.json.GsonAdapters.FloatGsonAdapter;
import com.ixsatix.foundations.sdk.json.GsonAdapters.LongGsonAdapter;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.EffectShadow;
import com.ixsatix.painter.editor.json.GsonFactory;
import com.ixsatix.painter.editor.model.BackgroundElementModel;
import com.ixsatix.painter.editor.model.CompatibleElementModel;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.InnerBorderElementModel;
import com.ixsatix.painter.editor.model.LineFrameBackgroundElementModel;
import com.ixsatix.painter.editor.model.LineFrameElementModel;
import com.ixsatix.painter.editor.model.NinePatchElementModel;
import com.ixsatix.painter.editor.model.PictureElementModel;
import com.ixsatix.painter.editor.model.QRCodeGroupElementModel;
import com.ixsatix.painter.editor.model.ScrawlElementModel;
import com.ixsatix.painter.editor.model.StickElementModel;
import com.ixsatix.painter.editor.model.SvgElementModel;
import com.ixsatix.painter.editor.model.TagElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.TextStickGroupElementModel;
import com.ixsatix.painter.editor.model.arrow.ArrowElementModel;
import com.ixsatix.painter.editor.model.mosaic.MosaicElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;
import com.ixsatix.painter.editor.model.watermark.WatermarkGroupElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkImageElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkSvgElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkTextElementModel;
import com.ixsatix.painter.editor.util.ScrawUtil;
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

/**
 * 元素 Json 反序列化器
 */
public class ElementJsonDeserializer implements JsonDeserializer<BaseElement> {

    /**
     * Reads the directly mapped types in deserialize; this class registers no BaseElement adapter
     * on it, so parsing with it does not call back into this deserializer.
     */
    private Gson elementGson = GsonFactory.createBuilder().create();
    /**
     * Used by the group, watermark, scrawl and shape helpers, whose results are then adjusted or
     * given children by hand.
     */
    private Gson plainGson = GsonFactory.createGson();

    /**
     * Picks the group subclass by checks in a fixed order, parses the whole object into it, then
     * rebuilds the children separately. Example: type "tag" with category "text" yields
     * TagElementModel because the case-sensitive "tag" test runs first; type "group" with a
     * "relation" key and no matching category yields WatermarkGroupElementModel.
     */
    private GroupElementModel parseGroupElement(JsonObject obj, String json, String type, String category) {
        Class<? extends GroupElementModel> cls = GroupElementModel.class;

        if ("tag".equals(type)) {
            cls = TagElementModel.class;
        } else if ("text".equalsIgnoreCase(category)) {
            cls = TextStickGroupElementModel.class;
        } else if ("qrcode".equalsIgnoreCase(category)) {
            cls = QRCodeGroupElementModel.class;
        } else if (obj.has("relation")) {
            //水印模板
            cls = WatermarkGroupElementModel.class;
        }
        GroupElementModel model = plainGson.fromJson(json, cls);
        JsonElement elementsJson = obj.get("elements");
        // A missing or non-array "elements" value adds no children, leaving the model exactly as
        // plainGson produced it.
        if (elementsJson instanceof JsonArray) {
            List<BaseElement> list = new ArrayList<>();
            for (JsonElement element : elementsJson.getAsJsonArray()) {
                // Registering this instance sends each child back through deserialize, so nested
                // groups and typed children get their proper classes. Children keep array order,
                // and a child that is not a JSON object comes back as null and is still added.
                Gson elementGson = new GsonBuilder().registerTypeAdapter(BaseElement.class, this).create();
                BaseElement subElement = elementGson.fromJson(element.toString(), BaseElement.class);
                list.add(subElement);
            }
            model.addElements(list);
        }
        return model;
    }

    /**
     * Parses in two passes. The first reads the main fields and skips every field named "shadow"
     * or "contents". The second reads the "textEffects" array again with a parser that accepts
     * each effect's shadows as one object or a list. Finally any single shadow is folded into the
     * shadows list.
     */
    private TextElementModel parseTextElement(JsonObject obj, String json, String category) {
        Type type1 = new TypeToken<List<EffectShadow>>() {
        }.getType();
        Type type2 = new TypeToken<List<TextElementModel.TextEffect>>() {
        }.getType();
        Gson gson = new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                        // Matching is by field name only, so the skip applies to those names on
                        // the text model and on any nested type this Gson reads.
                        if ("shadow".equals(fieldAttributes.getName()) || "contents".equals(fieldAttributes.getName())) {
                            return true;
                        }

                        return false;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> aClass) {
                        return false;
                    }
                })
                .registerTypeAdapter(boolean.class, new BooleanGsonAdapter()).registerTypeAdapter(Boolean.class, new BooleanGsonAdapter())
                .registerTypeAdapter(Double.class, new DoubleGsonAdapter()).registerTypeAdapter(double.class, new DoubleGsonAdapter())
                .registerTypeAdapter(Long.class, new LongGsonAdapter()).registerTypeAdapter(long.class, new LongGsonAdapter())
                .registerTypeAdapter(float.class, new FloatGsonAdapter()).registerTypeAdapter(Float.class, new FloatGsonAdapter())
                .create();
        Class<? extends TextElementModel> cls = TextElementModel.class;
        // Only the presence of "colorChange" matters, not its value; such text becomes the
        // watermark text subclass.
        if (obj.has("colorChange")) {
            cls = WatermarkTextElementModel.class;
        }

        TextElementModel model = gson.fromJson(json, cls);
        JsonElement textEffectsJson = obj.get("textEffects");
        // Runs whenever the key is present; the list parsed here replaces whatever the first pass
        // stored for textEffects.
        if (textEffectsJson != null && !TextUtils.isEmpty(textEffectsJson.toString())) {
            Gson gson2 = new GsonBuilder()
                    .registerTypeAdapter(boolean.class, new BooleanGsonAdapter()).registerTypeAdapter(Boolean.class, new BooleanGsonAdapter())
                    .registerTypeAdapter(type1, new EffectShadowListDeserializer())
                    .create();
            model.setTextEffects(gson2.fromJson(textEffectsJson.toString(), type2));
        }

        if (model.getTextEffects() != null && model.getTextEffects().size() > 0) {
            for (TextElementModel.TextEffect textEffect : model.getTextEffects()) {
                // Example: an effect with shadow S and no shadows list ends with shadows [S] and
                // shadow null; with an existing list [A] it ends with [A, S].
                if (textEffect.getShadow() != null) {
                    if (textEffect.getShadows() == null) {
                        textEffect.setShadows(new ArrayList<EffectShadow>());
                    }
                    textEffect.getShadows().add(textEffect.getShadow());
                    textEffect.setShadow(null);
                }
            }
        }

        return model;
    }

    /**
     * Accepts either a lone shadow object or an array of them and maps both JSON shapes to one
     * list; any other JSON kind gives an empty list.
     */
    public static class EffectShadowListDeserializer implements JsonDeserializer<List<EffectShadow>> {

        @Override
        public List<EffectShadow> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonSyntaxException {
            List<EffectShadow> effectShadows = new ArrayList<>();
            Type type = new TypeToken<List<EffectShadow>>() {
            }.getType();
            try {
                Gson elementGson = new Gson();
                if (json.isJsonObject()) {
                    effectShadows.add(elementGson.fromJson(json.toString(), EffectShadow.class));
                } else if (json.isJsonArray()) {
                    effectShadows.addAll((List<EffectShadow>) elementGson.fromJson(json.toString(), type));
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            return effectShadows;
        }
    }

    /**
     * Parses the watermark and moves its template group to the origin. It then reparses each raw
     * template child through this deserializer and appends it to the template's element list.
     */
    private WatermarkElementModel2 parseWatermarkElement(JsonObject json, String dataStr) {
        WatermarkElementModel2 model = plainGson.fromJson(dataStr, WatermarkElementModel2.class);
        GroupElementModel templateModel = model.getTemplate();

        if (templateModel != null) {
            templateModel.setLeft(0);
            templateModel.setTop(0);
        }

        // Expects the JSON to hold a "template" object with an "elements" array; the casts rely on
        // those shapes.
        JsonObject templateObj = (JsonObject) json.get("template");
        JsonArray templateChildElements = (JsonArray) templateObj.get("elements");
        for (JsonElement element : templateChildElements) {
            Gson elementGson = new GsonBuilder().registerTypeAdapter(BaseElement.class, this).create();
            BaseElement subElement = elementGson.fromJson(element.toString(), BaseElement.class);
            model.getTemplate().getElements().add(subElement);
        }
        return model;
    }

    private ScrawlElementModel parseScrawlElement(JsonObject obj, String json, String category) {
        ScrawlElementModel model = plainGson.fromJson(json, ScrawlElementModel.class);
        // A null or empty path leaves the points as the plain parse set them.
        if (!TextUtils.isEmpty(model.getPath())) {
            model.setPoints(ScrawUtil.parseScrawPoints(model.getPath()));
        }

        // 解析涂鸦时，默认完成了绘制过程
        model.setDrawCompleted(true);

        model.setShouldCatchGesture(false);
        return model;
    }

    /**
     * Maps the JSON shape type to a shape name and a detail code, and for rect and ellipse the
     * mask state chooses between two codes. Example: "Ellipse" with mask enabled gives shape
     * "oval" and detail 5, and without a mask detail 3. Any other type leaves both values as
     * parsed.
     */
    private LineFrameElementModel parseLineFrameElement(JsonObject obj, String json, String category) {
        LineFrameElementModel model = plainGson.fromJson(json, LineFrameElementModel.class);
        if ("rect".equalsIgnoreCase(model.getType())) {
            model.setShapeType("rect");
            model.setDetailShapeType(model.isMaskEnable() ? 4 : 1);
        } else if ("ellipse".equalsIgnoreCase(model.getType())) {
            model.setShapeType("oval");
            model.setDetailShapeType(model.isMaskEnable() ? 5 : 3);
        } else if ("line".equalsIgnoreCase(model.getType())) {
            model.setShapeType("line");
            model.setDetailShapeType(6);
        }

        // A null or empty stroke style defaults to "solid".
        if (TextUtils.isEmpty(model.getStrokeLineStyle())) {
            model.setStrokeLineStyle("solid");
        }

        // 解析边框时，默认完成了绘制过程
        model.setDrawCompleted(true);

        model.setShouldCatchGesture(false);
        return model;
    }


    @Override
    public BaseElement deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Non-object input such as an array or a primitive yields null rather than an exception.
        if (!json.isJsonObject()) {
            return null;
        }
        JsonObject jsonObject = (JsonObject) json;
        JsonElement typeElement = jsonObject.get("type");
        String result = json.toString();

        // Objects without a "type" key are read as CompatibleElementModel; unlike the final
        // fallback, the url is not copied from imageUrl here.
        if (typeElement == null) {
            //兼容类型解析，部分数据类型未标注
            return elementGson.fromJson(result, CompatibleElementModel.class);
        }
        String type = typeElement.getAsString();
        // Category stays empty when the key is absent, so it matches none of the category tests
        // below.
        String category = "";
        if (jsonObject.has("category")) {
            category = jsonObject.get("category").getAsString();
        }

        // Type tests ignore case, except "tag", which must match exactly; for example "Tag" falls
        // through to the compatible fallback at the end.
        if ("background".equalsIgnoreCase(type)) {
            return elementGson.fromJson(result, BackgroundElementModel.class);
        } else if ("mask".equalsIgnoreCase(type) || "image".equalsIgnoreCase(type)) {
            Class<? extends BaseElement> cls = ImageBoxElementModel.class;
            // Category checks come before the colorChange test, so a sticker that carries
            // colorChange still becomes StickElementModel.
            if ("sticker".equalsIgnoreCase(category)) {
                // 贴纸
                cls = StickElementModel.class;
            } else if (PictureElementModel.CATEGORY.equalsIgnoreCase(category)) {
                // 图片图层
                cls = PictureElementModel.class;
            } else
                if (jsonObject.has("colorChange")) {
                cls = WatermarkImageElementModel.class;
            }

            return elementGson.fromJson(result, cls);
        } else if ("arrow".equalsIgnoreCase(type)) {
            ArrowElementModel model = elementGson.fromJson(result, ArrowElementModel.class);
            // Arrows are flagged as already created and not capturing gestures, the same as the
            // scrawl and shape paths.
            if (model != null) {
                // 解析箭头时，默认完成了绘制过程
                model.setCreateComplete(true);

                model.setShouldCatchGesture(false);
            }
            return model;
        } else if ("svg".equalsIgnoreCase(type)) {

            // The presence of "iconType" alone selects the watermark icon subclass.
            if (jsonObject.has("iconType")) {
                // 图标
                return elementGson.fromJson(result, WatermarkSvgElementModel.class);
            } else {
                return elementGson.fromJson(result, SvgElementModel.class);
            }
        } else if ("lineFrameBackground".equalsIgnoreCase(type)) {
            return elementGson.fromJson(result, LineFrameBackgroundElementModel.class);
        } else if ("mosaic".equalsIgnoreCase(type)) {
            return elementGson.fromJson(result, MosaicElementModel.class);
        } else if ("innerBorder".equalsIgnoreCase(type)) {
            return elementGson.fromJson(result, InnerBorderElementModel.class);
        } else if ("ninePatch".equalsIgnoreCase(type)) {
            return elementGson.fromJson(result, NinePatchElementModel.class);
        } else if ("watermark".equalsIgnoreCase(type)) {
            return parseWatermarkElement(jsonObject, result);
        } else if ("text".equalsIgnoreCase(type)) {
            return parseTextElement(jsonObject, result, category);
        } else if ("brush".equalsIgnoreCase(type)) {
            return parseScrawlElement(jsonObject, result, category);
        } else if ("rect".equalsIgnoreCase(type)
                || "ellipse".equalsIgnoreCase(type)
                || "line".equalsIgnoreCase(type)) {
            return parseLineFrameElement(jsonObject, result, category);
        } else if ("group".equalsIgnoreCase(type)
                || "flex".equalsIgnoreCase(type) || "tag".equals(type)) {
            return parseGroupElement(jsonObject, result, type, category);
        } else {
            // Unknown types fall back to the compatible model with its url replaced by its
            // imageUrl.
            CompatibleElementModel model = elementGson.fromJson(result, CompatibleElementModel.class);
            model.setUrl(model.getImageUrl());
            return model;
        }
    }
}
