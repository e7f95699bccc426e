/*
 * Writes a text element with its base shadows folded into text effects. A clone is modified, never
 * src. Each base shadow becomes a new enabled TextEffect that holds the shadow both as its single
 * shadow and as a one-item list, plus a color fill. The new effects are appended after the
 * existing ones, and the text element Gson from EditorGsonFactory writes the clone.
 */
package com.ixsatix.module.ttxs.imageedit.common.gson.element;

import com.ixsatix.gdcanvasview.effects.model.EffectFilling;
import com.ixsatix.gdcanvasview.effects.model.EffectShadow;
import com.ixsatix.gdcanvasview.text.TextEffect;
import com.ixsatix.module.ttxs.imageedit.common.gson.EditorGsonFactory;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName TextElementSerialize
 * @Description 文字元素序列
 */
public class TextElementSerialize implements JsonSerializer<TextElementModel> {
    private final Gson gson = EditorGsonFactory.textElementGson();

    @Override
    public JsonElement serialize(TextElementModel src, Type typeOfSrc, JsonSerializationContext context) {
        JsonParser jsonParser = new JsonParser();

        TextElementModel model = src.clone();
        if (model.hasTextShadows()) {
            List<EffectShadow> shadows = new ArrayList<>();
            for (EffectShadow item : model.getShadows()) {
                // Only base-typed shadows are converted, with case ignored; each clone is retyped
                // to shadow and marked not inset.
                if ("base".equalsIgnoreCase(item.getType())) {
                    EffectShadow shadow = item.clone();
                    shadow.setType("shadow");
                    shadow.setInset(false);
                    shadows.add(shadow);
                }
            }

            // onlyBottom means there are no text effects, or every existing text effect is
            // disabled.
            boolean onlyBottom = false;
            if (!model.hasTextEffects()) {
                onlyBottom = true;
            } else {
                //对于有 TextEffect 的，且所有 effect 均不启用，则认为只是投影在底部
                boolean effectAllDisabled = true;
                for (TextEffect item : model.getTextEffects()) {
                    if (item.isEnable()) {
                        effectAllDisabled = false;
                        break;
                    }
                }
                onlyBottom = effectAllDisabled;
            }

            // This is the first enabled base shadow; when none is enabled it stays null, and then
            // every new fill is enabled.
            EffectShadow bottomShadow = null;
            for (EffectShadow item : shadows) {
                if (item.isEnable()) {
                    bottomShadow = item;
                    break;
                }
            }
            List<TextEffect> newEffects = new ArrayList<>();
            for (EffectShadow shadow : shadows) {
                TextEffect effect = new TextEffect();
                effect.setEnable(true);
                List<EffectShadow> newShadows = new ArrayList<>();
                newShadows.add(shadow);
                effect.setShadow(shadow);
                effect.setShadows(newShadows);

                EffectFilling fill = new EffectFilling();
                // Example: effects exist and one is enabled, so onlyBottom is false and every new
                // fill is enabled.
                if (!onlyBottom || bottomShadow != shadow) {
                    fill.setEnable(true);
                } else {
                    fill.setEnable(false);
                }
                // Numeric type 0 paired with style color matches the color case of
                // EffectFillingAdapter's mapping.
                fill.setType(0);
                fill.setStyle("color");
                fill.setColor("#00000000");
                effect.setFilling(fill);
                newEffects.add(effect);
            }

            // New effects go after the existing ones, keeping the order of the shadows.
            if (model.hasTextEffects()) {
                model.getTextEffects().addAll(newEffects);
            } else {
                model.setTextEffects(newEffects);
            }
        }

        String srcJson = gson.toJson(model);
        return jsonParser.parse(srcJson);
    }
}
