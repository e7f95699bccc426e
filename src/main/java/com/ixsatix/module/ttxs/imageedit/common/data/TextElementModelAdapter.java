/*
 * Gson deserializer for TextElementModel. It parses most fields by reflection, with
 * TextEffectAdapter handling nested effects, and then fills in the fields that need custom
 * handling. A "border" object becomes the background border in one of two formats. A
 * "backgroundGradient" object is read with org.json and becomes a gradient background effect. The
 * "originalAutoAdaptive" metadata value is turned back into an int.
 */
package com.ixsatix.module.ttxs.imageedit.common.data;

import com.ixsatix.foundations.sdk.json.GsonJsonHelper.BooleanGsonAdapter;
import com.ixsatix.foundations.sdk.json.GsonJsonHelper.DoubleGsonAdapter;
import com.ixsatix.foundations.sdk.json.GsonJsonHelper.FloatGsonAdapter;
import com.ixsatix.foundations.sdk.json.GsonJsonHelper.LongGsonAdapter;
import com.ixsatix.painter.core.model.BackgroundEffect;
import com.ixsatix.painter.core.model.BorderInfo;
import com.ixsatix.painter.core.model.GradientInfo;
import com.ixsatix.painter.core.model.GradientLocation;
import com.ixsatix.painter.editor.model.EffectBorder;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextElementModelAdapter implements JsonDeserializer,
        JsonSerializer<TextElementModel> {


    /**
     * Converts the older border format into BorderInfo. The result is always enabled and
     * color-typed. Width is truncated to an int, so 2.7 becomes 2. Color and direction are copied.
     */
    private BorderInfo toBorderInfo(EffectBorder effectBorder) {
        if (effectBorder == null)
            return null;
        BorderInfo borderInfo = new BorderInfo();
        borderInfo.setEnable(true);
        borderInfo.setType("color");
        borderInfo.setWidth((int) effectBorder.getWidth());
        borderInfo.setColor(effectBorder.getColor());
        borderInfo.setDirection(effectBorder.getDirction());
        return borderInfo;
    }

    public TextElementModel parseTextElement(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonObject()) {
            // "border", "shadow" and "contents" are left out of the reflective parse. Only
            // "border" is filled in again below.
            TextElementModel textElementModel = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return "border".equals(f.getName()) ||
                            "shadow".equals(f.getName()) ||
                            "contents".equals(f.getName());
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
                    .registerTypeAdapter(boolean.class, new BooleanGsonAdapter())
                    .registerTypeAdapter(Boolean.class, new BooleanGsonAdapter())
                    .registerTypeAdapter(Double.class, new DoubleGsonAdapter())
                    .registerTypeAdapter(double.class, new DoubleGsonAdapter())
                    .registerTypeAdapter(Long.class, new LongGsonAdapter())
                    .registerTypeAdapter(long.class, new LongGsonAdapter())
                    .registerTypeAdapter(float.class, new FloatGsonAdapter())
                    .registerTypeAdapter(Float.class, new FloatGsonAdapter())
                    .registerTypeAdapter(TextElementModel.TextEffect.class, new TextEffectAdapter())
                    .create()
                    .fromJson(json.toString(), TextElementModel.class);
            if (textElementModel == null) {
                return textElementModel;
            }
            JsonObject jsonObject = ((JsonObject) json);
            JsonElement color = jsonObject.get("border");

            // "border" must be a JSON object or null. Any other value makes getAsJsonObject throw.
            // An "opacity" key marks the BorderInfo format, which is parsed directly. Without it,
            // the value is read as EffectBorder and converted.
            if (color != null && !color.isJsonNull()) {
                JsonObject asJsonObject = color.getAsJsonObject();
                if (asJsonObject.has("opacity")) {
                    textElementModel.setBackgroundBorder(new Gson().fromJson(color.toString(), BorderInfo.class));
                } else {
                    textElementModel.setBackgroundBorder(toBorderInfo(new Gson().fromJson(color.toString(), EffectBorder.class)));
                }
            }
            JsonElement gradientObj = jsonObject.get("backgroundGradient");
            if (gradientObj != null) {
                //解析操蛋的gradient
                GradientInfo gradientInfo = null;
                try {
                    // A JSON null gives the text "null", which JSONObject rejects, so gradientInfo
                    // stays null and no background effect is set.
                    JSONObject json_gradient = new JSONObject(gradientObj.toString());
                    gradientInfo = new GradientInfo();
                    // Missing "angle" or "byLine" keys become 0 through optInt.
                    gradientInfo.setAngle(json_gradient.optInt("angle"));
                    gradientInfo.setByLine(json_gradient.optInt("byLine"));
                    gradientInfo.setType(json_gradient.optString("type"));
                    JSONArray stops = json_gradient.optJSONArray("stops");
                    if (stops != null && stops.length() > 0) {
                        List<GradientLocation> locations = new ArrayList<>();
                        for (int i = 0; i < stops.length(); i++) {
                            // If a stop is not an object, the exception leaves gradientInfo with
                            // its angle, byLine and type but no stops. It is still applied below.
                            JSONObject stopJson = stops.getJSONObject(i);
                            locations.add(new Gson().fromJson(stopJson.toString(), GradientLocation.class));
                        }
                        gradientInfo.setStops(locations);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The gradient overrides any background effect from the reflective parse. It is
                // enabled with full opacity, and a new effect is created if none exists.
                if (gradientInfo != null) {
                    if (textElementModel.getBackgroundEffect() == null) {
                        textElementModel.setBackgroundEffect(new BackgroundEffect());
                    }
                    BackgroundEffect backgroundEffect = textElementModel.getBackgroundEffect();
                    backgroundEffect.setEnable(true);
                    backgroundEffect.setType("gradient");
                    backgroundEffect.setGradient(gradientInfo);
                    backgroundEffect.setOpacity(1);
                }
            }

            // Gson reads numbers inside an Object-typed map as Double, so 1.0 is stored back as 1.
            // A fractional value such as 2.9 is truncated to 2.
            Object originalAutoAdaptive = textElementModel.getMetaInfo().get("originalAutoAdaptive");
            if (originalAutoAdaptive instanceof Double) {
                textElementModel.getMetaInfo().put("originalAutoAdaptive", (int) ((double) originalAutoAdaptive));
            }
            return textElementModel;
        }
        return null;
    }

    @Override
    public JsonElement serialize(TextElementModel src, Type typeOfSrc, JsonSerializationContext context) {
        return null;
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseTextElement(json, typeOfT, context);
    }

}
