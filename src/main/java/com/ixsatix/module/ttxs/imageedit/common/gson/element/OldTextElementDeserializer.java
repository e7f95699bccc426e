/*
 * Reads a text element from JSON, converting legacy field layouts into the current
 * TextElementModel. A private Gson does the bulk parse, with TextEffectAdapter supplied for text
 * effects. The border, backgroundGradient and originalAutoAdaptive meta values are then handled by
 * hand. A border containing an opacity key is read as BorderInfo; otherwise it is read as the
 * older EffectBorder and converted. A gradient is rebuilt field by field and switches on a
 * gradient background effect.
 */
package com.ixsatix.module.ttxs.imageedit.common.gson.element;

import androidx.annotation.NonNull;

import com.ixsatix.gdcanvasview.effects.model.GradientStop;
import com.ixsatix.gdcanvasview.text.TextEffect;
import com.ixsatix.module.ttxs.imageedit.common.gson.effect.TextEffectAdapter;
import com.ixsatix.painter.core.model.BackgroundEffect;
import com.ixsatix.painter.core.model.BorderInfo;
import com.ixsatix.painter.core.model.GradientInfo;
import com.ixsatix.painter.editor.common.gson.PainterGsonProvider;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.EffectBorder;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName OldTextElementDeserializer
 * @Description 旧文字元素反序列化
 */
public class OldTextElementDeserializer implements JsonDeserializer<TextElementModel> {
    /**
     * The strategy handed to j reports fields named border, shadow or contents as skipped and
     * skips no class; border is read from the raw JSON below instead. TextEffectAdapter is handed
     * to f.
     */
    private final Gson gson = PainterGsonProvider.createBuilder().j(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes attributes) {
                    String fieldName = attributes.getName();
                    return "border".equals(fieldName)
                            || "shadow".equals(fieldName)
                            || "contents".equals(fieldName);
                }

                @Override
                public boolean shouldSkipClass(Class<?> aClass) {
                    return false;
                }
            })
            .f(TextEffect.class, new TextEffectAdapter())
            .create();

    @Override
    public TextElementModel deserialize(JsonElement json, Type typeOfT,
                              JsonDeserializationContext context) throws JsonParseException {

        // Non-object input and a null parse result both yield null.
        if (!json.isJsonObject()) {
            return null;
        }

        TextElementModel elementModel = gson.fromJson(json.toString(), TextElementModel.class);
        if (elementModel == null) {
            return null;
        }

        JsonObject jsonObject = (JsonObject) json;

        //背景边框处理
        JsonElement borderElement = jsonObject.get("border");
        if (borderElement != null && borderElement.isJsonObject()) {
            BorderInfo border = null;
            //新旧属性处理
            if (borderElement.getAsJsonObject().has("opacity")) {
                border = new Gson().fromJson(borderElement.toString(), BorderInfo.class);
            } else {
                EffectBorder oldBorder = new Gson().fromJson(borderElement.toString(), EffectBorder.class);
                border = toBorderInfo(oldBorder);
            }
            elementModel.setBackgroundBorder(border);
        }

        //背景渐变属性处理
        JsonElement gradientElement = jsonObject.get("backgroundGradient");
        if (gradientElement != null) {
            GradientInfo gradient = null;

            try {
                // If the gradient text itself fails to parse, gradient stays null and nothing is
                // applied. A failure inside stops leaves a gradient without stops, and that
                // gradient is still applied.
                JSONObject gradientObj = new JSONObject(gradientElement.toString());
                gradient = new GradientInfo();
                // The org.json opt getters return 0 or an empty string for missing keys, so absent
                // fields do not throw.
                gradient.setAngle(gradientObj.optInt("angle"));
                gradient.setByLine(gradientObj.optInt("byLine"));
                gradient.setType(gradientObj.optString("type"));
                JSONArray stopsArray = gradientObj.optJSONArray("stops");

                if (stopsArray != null && stopsArray.length() > 0) {
                    List<GradientStop> stops = new ArrayList<>();
                    for (int i = 0; i < stopsArray.length(); i++) {
                        JSONObject obj = stopsArray.getJSONObject(i);
                        stops.add(new Gson().fromJson(obj.toString(), GradientStop.class));
                    }
                    gradient.setStops(stops);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Any gradient switches the background effect on with type gradient and opacity 1,
            // creating the effect if the model had none.
            if (gradient != null) {
                if (elementModel.getBackgroundEffect() == null) {
                    elementModel.setBackgroundEffect(new BackgroundEffect());
                }
                BackgroundEffect backgroundEffect = elementModel.getBackgroundEffect();
                backgroundEffect.setEnable(true);
                backgroundEffect.setType("gradient");
                backgroundEffect.setGradient(gradient);
                backgroundEffect.setOpacity(1);
            }
        }

        //originalAutoAdaptive 为 Double 时转为 int
        Object adaptive = elementModel.getMetaInfo().get("originalAutoAdaptive");
        if (adaptive instanceof Double) {
            elementModel.getMetaInfo().put("originalAutoAdaptive", (int) ((Double) adaptive).doubleValue());
        } else if (adaptive instanceof Long) {
            elementModel.getMetaInfo().put("originalAutoAdaptive", adaptive);
        }
        return elementModel;
    }

    /**
     * An old border becomes an enabled border of type color, with its width cast to int and its
     * color and direction copied.
     */
    private BorderInfo toBorderInfo(@NonNull EffectBorder border) {
        if (border == null) {
            return null;
        }
        BorderInfo bInfo = new BorderInfo();
        bInfo.setEnable(true);
        bInfo.setType("color");
        bInfo.setWidth((int) border.getWidth());
        bInfo.setColor(border.getColor());
        bInfo.setDirection(border.getDirction());
        return bInfo;
    }
}
