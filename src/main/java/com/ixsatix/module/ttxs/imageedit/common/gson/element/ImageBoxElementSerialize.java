/*
 * Writes an image box element with its shadows expressed as image effects. The work is done on a
 * clone, so src itself is not changed here. Inset shadows are copied into their effect's shadow,
 * and each base outer shadow becomes a new effect with a color fill, appended after the existing
 * effects. The image box Gson from EditorGsonFactory then writes the clone.
 */
package com.ixsatix.module.ttxs.imageedit.common.gson.element;

import com.ixsatix.gdcanvasview.effects.model.EffectFilling;
import com.ixsatix.gdcanvasview.effects.model.EffectShadow;
import com.ixsatix.gdcanvasview.effects.model.EffectShadowBase;
import com.ixsatix.gdcanvasview.effects.model.ImageEffect;
import com.ixsatix.module.ttxs.imageedit.common.gson.EditorGsonFactory;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName ImageBoxElementSerialize
 * @Description 图层盒子属性序列化处理
 */
public class ImageBoxElementSerialize implements JsonSerializer<ImageBoxElementModel> {
    private final Gson gson = EditorGsonFactory.imageBoxElementGson();

    @Override
    public JsonElement serialize(ImageBoxElementModel src, Type typeOfSrc, JsonSerializationContext context) {
        JsonParser jsonParser = new JsonParser();

        ImageBoxElementModel elementModel = src.clone();
        if (elementModel.hasImageEffects()) {
            for (ImageEffect item : elementModel.getImageEffects()) {
                if (item.getInsetShadow() != null) {
                    // The inset shadow is cloned before being retyped and marked inset, so the
                    // object held as inset shadow keeps its own type.
                    EffectShadow inset = item.getInsetShadow().clone();
                    inset.setType("shadow");
                    inset.setInset(true);
                    item.setShadow(inset);
                }
            }
        }

        if (elementModel.hasImageShadows()) {
            List<EffectShadow> shadows = new ArrayList<>();
            for (EffectShadowBase base : elementModel.getShadows()) {
                // Only shadows typed base (case ignored) are converted; shadows of other types get
                // no new effect.
                if ("base".equalsIgnoreCase(base.getType())) {
                    EffectShadow shadow = (EffectShadow) base.clone();
                    shadow.setType("shadow");
                    shadow.setInset(false);
                    shadows.add(shadow);
                }
            }

            // onlyBottom holds when there are no effects at all, or when every existing effect is
            // disabled.
            boolean onlyBottom = false;
            if (!elementModel.hasImageEffects()) {
                onlyBottom = true;
            } else {
                //对于有 ImageEffect 的，且所有 effect 均不启用，则认为只是投影在底部
                boolean effectAllDisabled = true;
                for (ImageEffect item : elementModel.getImageEffects()) {
                    if (item.isEnable()) {
                        effectAllDisabled = false;
                        break;
                    }
                }
                onlyBottom = effectAllDisabled;
            }

            EffectShadow bottomShadow = null;
            // The first enabled base shadow is the bottom one; if none is enabled, bottomShadow
            // stays null.
            for (EffectShadow item : shadows) {
                if (item.isEnable()) {
                    bottomShadow = item;
                    break;
                }
            }
            List<ImageEffect> newEffects = new ArrayList<>();
            for (EffectShadow shadow : shadows) {
                ImageEffect effect = new ImageEffect();
                effect.setEnable(true);

                effect.setShadow(shadow);
                EffectFilling fill = new EffectFilling();
                // Every new fill is enabled except the bottom shadow's when onlyBottom holds.
                // Example: no effects, with two base shadows where the first is disabled and the
                // second enabled; the second's fill is disabled and the first's is enabled.
                if (!onlyBottom || bottomShadow != shadow) {
                    fill.setEnable(true);
                } else {
                    fill.setEnable(false);
                }
                // Type is the string color here, while TextElementSerialize sets the numeric type
                // 0 for the same style.
                fill.setType("color");
                fill.setStyle("color");
                fill.setColor("#00000000");
                effect.setFilling(fill);
                newEffects.add(effect);
            }

            if (elementModel.hasImageEffects()) {
                // New effects go after the existing ones, keeping the order of the shadows.
                elementModel.getImageEffects().addAll(newEffects);
            } else {
                elementModel.setImageEffects(newEffects);
            }
        }

        String srcJson = gson.toJson(elementModel);
        return jsonParser.parse(srcJson);
    }
}
