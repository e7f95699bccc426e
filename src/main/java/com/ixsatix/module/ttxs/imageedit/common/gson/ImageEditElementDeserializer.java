/*
 * Turns one JSON element of an edit layout into a concrete BaseElement model and patches older
 * field shapes along the way. deserialize reads type and category, moves trackerId to trackId,
 * then hands off to a builder or an inline parse for each type. A missing or unknown type, or a
 * path that does not qualify, ends in buildCompatible. Group and watermark builders parse their
 * children recursively through this same deserializer, using fresh Gson instances. Several helpers
 * edit the passed JsonObject in place, so a builder only sees those edits if it parses that object
 * rather than the rawJson string taken earlier.
 */
package com.ixsatix.module.ttxs.imageedit.common.gson;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.module.ttxs.imageedit.common.gson.effect.ElementEffectCompat;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.core.svg.SvgPathParser;
import com.ixsatix.painter.editor.common.gson.PainterGsonProvider;
import com.ixsatix.painter.editor.model.BackgroundElementModel;
import com.ixsatix.painter.editor.element.background.BackgroundHelper;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.LineFrameBackgroundElementModel;
import com.ixsatix.painter.editor.model.LineFrameElementModel;
import com.ixsatix.painter.editor.model.mosaic.MosaicElementModel;
import com.ixsatix.painter.editor.element.path.model.PathElementModel;
import com.ixsatix.painter.editor.model.ScrawlElementModel;
import com.ixsatix.painter.editor.model.SvgElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.TextStickGroupElementModel;
import com.ixsatix.painter.editor.model.CompatibleElementModel;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.InnerBorderElementModel;
import com.ixsatix.painter.editor.model.NinePatchElementModel;
import com.ixsatix.painter.editor.model.OldBackgroundElementModel;
import com.ixsatix.painter.editor.model.PictureElementModel;
import com.ixsatix.painter.editor.model.QRCodeGroupElementModel;
import com.ixsatix.painter.editor.model.StickElementModel;
import com.ixsatix.painter.editor.model.arrow.ArrowElementModel;
import com.ixsatix.painter.editor.model.clip.AudioElement;
import com.ixsatix.painter.editor.model.clip.PlaceholderElement;
import com.ixsatix.painter.editor.model.clip.VideoElement;
import com.ixsatix.painter.editor.model.clip.ZoomElement;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkGroupElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkImageElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkSvgElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkTextElementModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 自定义元素解析，用于根据需要进行数据兼容
 */
public class ImageEditElementDeserializer implements JsonDeserializer<BaseElement> {

    /**
     * The four Gson instances carry configuration supplied elsewhere, and each branch below picks
     * one; swapping them changes which adapters apply to the parsed model.
     */
    private final Gson defaultGson = PainterGsonProvider.newGsonBuilder().create();

    private final Gson painterGson = PainterGsonProvider.getPainterGson();

    private final Gson imageGson = EditorGsonFactory.getImageGson();

    private final Gson imageTagGson = EditorGsonFactory.getImageTagGson();

    /**
     * Rewrites a boolean loop as a number in place: true becomes 0 and false becomes 1, while
     * numeric or missing values are left alone. It must run before the model is parsed from
     * jsonObject, since only that object carries the change.
     */
    private void normalizeLoop(JsonObject jsonObject) {

        JsonPrimitive jsonPrimitive = jsonObject.getAsJsonPrimitive("loop");
        if (jsonPrimitive == null) {
            return;
        }
        //老旧数据为 "loop":true 或 "loop":false，转换为数值
        if (jsonPrimitive.isBoolean()) {

            jsonObject.remove("loop");
            if (jsonPrimitive.getAsBoolean()) {
                jsonObject.addProperty("loop", 0);
            } else {
                jsonObject.addProperty("loop", 1);
            }
        }
    }

    /**
     * Replaces a numeric voxType with its string name in place, e.g. 2 becomes "robot". The key is
     * removed before the switch, so a number outside 0 to 7 leaves the element with no voxType at
     * all. String values are untouched.
     */
    private void normalizeVoxType(JsonObject jsonObject) {

        JsonPrimitive jsonPrimitive = jsonObject.getAsJsonPrimitive("voxType");
        if (jsonPrimitive == null) {
            return;
        }
        //原来的声音类型是数字，现在改为字符串
        if (jsonPrimitive.isNumber()) {
            jsonObject.remove("voxType");
            switch (jsonPrimitive.getAsInt()) {
                case 0:
                    jsonObject.addProperty("voxType", "default");
                    break;
                case 1:
                    jsonObject.addProperty("voxType", "man");
                    break;
                case 2:
                    jsonObject.addProperty("voxType", "robot");
                    break;
                case 3:
                    jsonObject.addProperty("voxType", "canyonEcho");
                    break;
                case 4:
                    jsonObject.addProperty("voxType", "fatNerd");
                    break;
                case 5:
                    jsonObject.addProperty("voxType", "minions");
                    break;
                case 6:
                    jsonObject.addProperty("voxType", "guanyin");
                    break;
                case 7:
                    jsonObject.addProperty("voxType", "giantMan");
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Chooses among three background shapes by marker field. imageOpacity means an image-box shape
     * converted by BackgroundHelper, url means the older background shape converted to the new
     * one, and anything else parses directly. imageOpacity is tested first, so it wins when both
     * keys are present. It parses rawJson, so in-place edits to jsonObject are not seen.
     */
    @Nullable
    private BackgroundElementModel buildBackground(@NonNull JsonObject jsonObject, String rawJson) {
        if (jsonObject.has("imageOpacity")) {
            return BackgroundHelper.convertToBackgroundElement(defaultGson.fromJson(rawJson, ImageBoxElementModel.class));
            //老版本布局里兼容解析NewBackgroundElement
        } else if (jsonObject.has("url")) {
            return BackgroundHelper.convertToNewBackgroundElement(defaultGson.fromJson(rawJson, OldBackgroundElementModel.class));
        } else {
            return defaultGson.fromJson(rawJson, BackgroundElementModel.class);
        }
    }

    /**
     * Keeps data of unknown or unsupported type as a compatible element and mutates jsonObject
     * while doing so. An object-valued title is dropped before parsing, and contentJson and
     * $contentJson are dropped after it, so the stored content JSON holds the remaining fields
     * without those two. url is then copied from imageUrl.
     */
    private CompatibleElementModel buildCompatible(@NonNull JsonObject jsonObject) {
        //兼容旧版 TextElement 中对象类型的 title 字段
        if (jsonObject.has("title") && jsonObject.get("title").isJsonObject()) {
            jsonObject.remove("title");
        }
        CompatibleElementModel compatibleElementModel = defaultGson.fromJson(jsonObject, CompatibleElementModel.class);
        jsonObject.remove("contentJson");
        jsonObject.remove("$contentJson");
        compatibleElementModel.setContentJson(jsonObject.toString());
        compatibleElementModel.setUrl(compatibleElementModel.getImageUrl());
        return compatibleElementModel;
    }

    /**
     * Picks the group class in priority order. Type "tag" (matched case-sensitively) or category
     * text gives TextStickGroupElementModel, category qrcode or sticker gives
     * QRCodeGroupElementModel, a relation key gives WatermarkGroupElementModel, and anything else
     * gives plain GroupElementModel. A tag group is rewritten as a draggable, resizable, rotatable
     * text group flagged as built from a tag.
     */
    private GroupElementModel buildGroup(@NonNull JsonObject jsonObject, String rawJson, @NonNull String type, String category) {

        Class<? extends GroupElementModel> templateClazz = GroupElementModel.class;
        //tag 类型的 group 统一设置为 text
        boolean isDeserializerFromTag = "tag".equals(type);
        if (isDeserializerFromTag || "text".equalsIgnoreCase(category)) {
            templateClazz = TextStickGroupElementModel.class;
        } else if ("qrcode".equalsIgnoreCase(category)|| "sticker".equalsIgnoreCase(category)) {
            templateClazz = QRCodeGroupElementModel.class;
        } else if (jsonObject.has("relation")) {
            templateClazz = WatermarkGroupElementModel.class;
        }
        GroupElementModel group = painterGson.fromJson(rawJson, templateClazz);
        if (isDeserializerFromTag) {
            group.setType("group");
            group.setCategory("text");
            group.setDragable(true);
            group.setResizable(true);
            group.setRotatable(true);
            group.setDeserializerFromTag(true);
        }
        ArrayList<BaseElement> elements = new ArrayList<>();
        JsonElement jsonElement = jsonObject.get("elements");
        // Children are added only when elements is an array. Each child is turned back into a
        // string and parsed by a new Gson that holds this deserializer, so nested groups recurse
        // and every child goes through the same type dispatch.
        if (jsonElement instanceof JsonArray) {
            //子元素使用本解析器递归解析
            for (JsonElement element : jsonElement.getAsJsonArray()) {
                elements.add(new GsonBuilder().
                        registerTypeAdapter(BaseElement.class, this).create().fromJson(element.toString(), BaseElement.class));
            }
            group.addElements(elements);
        }

        return group;
    }

    /**
     * Maps the shape type onto shapeType and a detail code. For rect and ellipse the code depends
     * on isMaskEnable, e.g. an ellipse with the mask enabled gets "oval" and 5; other types keep
     * what was parsed. An empty stroke style defaults to "solid", and the model is marked
     * draw-completed and not catching gestures.
     */
    private LineFrameElementModel buildLineFrame(JsonObject jsonObject, String rawJson, String category) {
        LineFrameElementModel model = painterGson.fromJson(rawJson, LineFrameElementModel.class);
        if ("rect".equalsIgnoreCase(model.getType())) {
            model.setShapeType("rect");
            model.setDetailShapeType(model.isMaskEnable() ? 4 : 2);
        } else if ("ellipse".equalsIgnoreCase(model.getType())) {
            model.setShapeType("oval");
            model.setDetailShapeType(model.isMaskEnable() ? 5 : 3);
        } else if ("line".equalsIgnoreCase(model.getType())) {
            model.setShapeType("line");
            model.setDetailShapeType(7);
        }
        if (TextUtils.isEmpty(model.getStrokeLineStyle())) {
            model.setStrokeLineStyle("solid");
        }
        model.setDrawCompleted(true);
        model.setShouldCatchGesture(false);
        return model;
    }

    /**
     * Returns a model only for the three frame-shape kinds whose main effect type is brush. Every
     * other case, including a null parse, returns null, so deserialize falls through to
     * buildCompatible.
     */
    private PathElementModel buildPath(String rawJson) {
        PathElementModel model = painterGson.fromJson(rawJson, PathElementModel.class);
        if (model == null) {
            return null;
        }
        if (model.isLineArrowFrameShape() || model.isArrowBrushFrameShape() || model.isLineFrameShape()) {
            if (!"brush".equalsIgnoreCase(model.getMainEffect().getType())) {
                return null;
            }
            model.setDrawCompleted(true);
            model.setShouldCatchGesture(false);
            return model;
        }
        return null;
    }

    /**
     * The stored form keeps the stroke as a path string. When that string is non-empty it is
     * converted to points with SvgPathParser; otherwise the points from the parse stay as they
     * are. Like the other drawn shapes, the model is marked completed and not catching gestures.
     */
    private ScrawlElementModel buildScrawl(JsonObject jsonObject, String rawJson, String category) {
        ScrawlElementModel scrawlElementModel = painterGson.fromJson(rawJson, ScrawlElementModel.class);
        if (!TextUtils.isEmpty(scrawlElementModel.getPath())) {
            //由于后台存储的是path字符串，需要转成points
            scrawlElementModel.setPoints(SvgPathParser.parsePoints(scrawlElementModel.getPath()));
        }
        scrawlElementModel.setDrawCompleted(true);
        scrawlElementModel.setShouldCatchGesture(false);
        return scrawlElementModel;
    }

    /**
     * A colorChange key selects WatermarkTextElementModel. Parsing uses imageTagGson, and whatever
     * ElementEffectCompat.compatTextElement returns replaces the parsed model as the result.
     */
    private TextElementModel buildText(@NonNull JsonObject jsonObject, String rawJson, String category) {
        Class<? extends TextElementModel> templateClazz = TextElementModel.class;
        if (jsonObject.has("colorChange")) {
            templateClazz = WatermarkTextElementModel.class;
        }
        TextElementModel elementModel = imageTagGson.fromJson(rawJson, templateClazz);
        elementModel = ElementEffectCompat.compatTextElement(elementModel);
        return elementModel;
    }

    /**
     * Any fixed template is moved to the origin. For template and templateV2, the children are
     * parsed from the raw elements array with this deserializer and appended to the parsed group's
     * element list. This relies on each non-null template having an object with an elements array
     * in jsonObject.
     */
    private WatermarkElementModel buildWatermark(@NonNull JsonObject jsonObject, String rawJson) {
        WatermarkElementModel watermarkElementModel = painterGson.fromJson(rawJson, WatermarkElementModel.class);
        BaseElement baseElement = watermarkElementModel.getFixedTemplate();
        if (baseElement != null){
            baseElement.setLeft(0);
            baseElement.setTop(0);
        }
        BaseGroupElement template = watermarkElementModel.getTemplate();
        if (template != null) {
            JsonArray elementsJsonArray = (JsonArray) ((JsonObject) jsonObject.get("template")).
                    get("elements");
            for (JsonElement element : elementsJsonArray) {
                //子元素使用本解析器递归解析
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(BaseElement.class, this).create();
                template.getElements().add(gson.fromJson(element.toString(), BaseElement.class));
            }
        }
        BaseGroupElement templateV2 = watermarkElementModel.getTemplateV2();
        if (templateV2 != null) {
            JsonArray elementsJsonArray = (JsonArray) ((JsonObject) jsonObject.get("templateV2")).
                    get("elements");
            for (JsonElement element : elementsJsonArray) {
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(BaseElement.class, this).create();
                templateV2.getElements().add(gson.fromJson(element.toString(), BaseElement.class));
            }
        }
        return watermarkElementModel;
    }

    /**
     * Non-object input yields null, and a missing type yields a compatible element. Type names
     * match case-insensitively, except "tag".
     */
    @Override
    public BaseElement deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (!jsonElement.isJsonObject()) {
            return null;
        }
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        JsonElement jType = jsonObject.get("type");
        // Taken again after the trackId move below. Builders that parse rawJson see that move but
        // not later edits, while branches that parse jsonObject also see the loop or voxType
        // normalization.
        String rawJson = jsonElement.toString();

        if (jType == null) {
            return buildCompatible(jsonObject);
        }
        String type = jType.getAsString();

        String category = "";
        if (jsonObject.has("category")) {
            category = jsonObject.get("category").getAsString();
        }
        //旧字段 trackerId 迁移为 trackId
        if (jsonObject.get("trackId") == null) {
            jsonObject.add("trackId", jsonObject.get("trackerId"));
            jsonObject.remove("trackerId");
            rawJson = jsonObject.toString();
        }
        if ("background".equalsIgnoreCase(type)) {
            return buildBackground(jsonObject, rawJson);
        } else if ("mask".equalsIgnoreCase(type) || "image".equalsIgnoreCase(type)) {
            ImageBoxElementModel imageBoxElementModel;
            Class<? extends ImageBoxElementModel> templateClazz = ImageBoxElementModel.class;
            // Loop is normalized before the parse because imageGson reads jsonObject, not rawJson,
            // and so receives the numeric value.
            normalizeLoop(jsonObject);
            /*
             若category为sticker，新增StickElement；
             若category为photo，新增PictureElement；
             否则根据有无特效颜色判断使用WatermarkImageElement还是正常ImageElement；
             */
            if ("sticker".equalsIgnoreCase(category)) {
                templateClazz = StickElementModel.class;
            } else if (PictureElementModel.CATEGORY.equalsIgnoreCase(category)) {
                templateClazz = PictureElementModel.class;
            } else if (jsonObject.has("colorChange")) {
                templateClazz = WatermarkImageElementModel.class;
            }
            // The class-specific parse comes first, and the value returned by
            // compatImageBoxElement is what the caller receives.
            imageBoxElementModel = imageGson.fromJson(jsonObject, templateClazz);
            imageBoxElementModel = ElementEffectCompat.compatImageBoxElement(imageBoxElementModel);
            return imageBoxElementModel;
        } else if ("arrow".equalsIgnoreCase(type)) {
            // A null parse is returned as is; otherwise the arrow is marked created and not
            // catching gestures.
            ArrowElementModel arrowElementModel = defaultGson.fromJson(rawJson, ArrowElementModel.class);
            if (arrowElementModel != null) {
                arrowElementModel.setCreateComplete(true);
                arrowElementModel.setShouldCatchGesture(false);
            }
            return arrowElementModel;
        } else if ("svg".equalsIgnoreCase(type)) {
            SvgElementModel svgElementModel;
            // Either iconType or colorChange selects the watermark SVG class.
            if (jsonObject.has("iconType") || jsonObject.has("colorChange")) {
                svgElementModel = defaultGson.fromJson(rawJson, WatermarkSvgElementModel.class);
            } else {
                svgElementModel = defaultGson.fromJson(rawJson, SvgElementModel.class);
            }
            return svgElementModel;
        } else if ("lineFrameBackground".equalsIgnoreCase(type)) {
            LineFrameBackgroundElementModel lineFrameBackgroundElementModel = defaultGson.fromJson(rawJson, LineFrameBackgroundElementModel.class);
            return lineFrameBackgroundElementModel;
        } else if ("mosaic".equalsIgnoreCase(type)) {
            return defaultGson.fromJson(rawJson, MosaicElementModel.class);
        } else if ("innerBorder".equalsIgnoreCase(type)) {
            return defaultGson.fromJson(rawJson, InnerBorderElementModel.class);
        } else if ("ninePatch".equalsIgnoreCase(type)) {
            return defaultGson.fromJson(rawJson, NinePatchElementModel.class);
        } else if ("watermark".equalsIgnoreCase(type)) {
            return buildWatermark(jsonObject, rawJson);
        } else if ("text".equalsIgnoreCase(type)) {
            return buildText(jsonObject, rawJson, category);
        } else if ("brush".equalsIgnoreCase(type)) {
            return buildScrawl(jsonObject, rawJson, category);
        } else if ("path".equalsIgnoreCase(type)) {
            // A null from buildPath leaves this branch without a return, so control reaches the
            // final buildCompatible after the chain.
            PathElementModel pathElementModel = buildPath(rawJson);
            if (pathElementModel != null) {
                return pathElementModel;
            }
        } else if ("rect".equalsIgnoreCase(type) || "ellipse".equalsIgnoreCase(type) || "line".equalsIgnoreCase(type)) {
            return buildLineFrame(jsonObject, rawJson, category);
        }else if ("video".equalsIgnoreCase(type)) {

            // Both normalizations edit jsonObject, which is why the video, audio and magnifier
            // branches parse the object instead of rawJson.
            normalizeLoop(jsonObject);
            normalizeVoxType(jsonObject);
            return defaultGson.fromJson(jsonObject, VideoElement.class);
        } else if ("audio".equalsIgnoreCase(type)) {

            normalizeLoop(jsonObject);
            normalizeVoxType(jsonObject);
            return painterGson.fromJson(jsonObject, AudioElement.class);
        } else if ("placeholder".equalsIgnoreCase(type)) {

            return defaultGson.fromJson(jsonObject, PlaceholderElement.class);
        } else if ("magnifier".equalsIgnoreCase(type)) {

            normalizeLoop(jsonObject);
            return painterGson.fromJson(jsonObject, ZoomElement.class);
        } else if ("group".equalsIgnoreCase(type) || "flex".equalsIgnoreCase(type) ||
                "tag".equals(type)) {
            return buildGroup(jsonObject, rawJson, type, category);
        } else {
            //恢复历史数据，type 不确定的情况，解析成 CompatibleElement
            return buildCompatible(jsonObject);
        }
        //path 无法解析时同样解析成 CompatibleElement
        return buildCompatible(jsonObject);
    }
}
