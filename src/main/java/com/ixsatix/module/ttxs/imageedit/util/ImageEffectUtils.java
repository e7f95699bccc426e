/*
 * Derives editor data from an image box element's effects: colour tool items for the editing UI,
 * the deduplicated set of effect colours, and the bounds the effects cover. Each effect may carry
 * a stroke, a shadow and a filling, and a part is counted only when both the effect and that part
 * are enabled. aggregateColors and updateEffectedResult write their results back into the element
 * model, while buildEffectItems and isSameEffects only read.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import android.text.TextUtils;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.module.ttxs.imageedit.text.edit.model.ToolItem;
import com.ixsatix.painter.core.geometry.ColorConverter;
import com.ixsatix.painter.core.model.EffectFilling;
import com.ixsatix.painter.core.model.EffectShadow;
import com.ixsatix.painter.core.model.EffectStroke;
import com.ixsatix.painter.core.model.EffectedResult;
import com.ixsatix.painter.core.model.ImageEffect;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.renderer.ImageBoxRenderer;
import com.ixsatix.painter.editor.util.CGRect;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageEffectUtils {

    /**
     * 构建背景色及描边、阴影、填充效果的颜色项
     */
    public static List<ToolItem> buildEffectItems(ImageBoxElementModel elementModel) {
        List<ToolItem> uiInfos = new ArrayList<>();
        long identify = elementModel.getIdentify();
        // When the background effect is usable, an item is added only if the gradient is usable
        // too; otherwise a plain colour item is added when a colour is set. Both background items
        // use key suffix 1 and pass 0 as the second argument, against 3, 4 and 5 for stroke,
        // shadow and filling below.
        if (elementModel.isBackgroundEffectCanUse()) {
            if (elementModel.isBackgroundGradientCanUse()) {
                uiInfos.add(new ToolItem(elementModel.getBackgroundGradient(),
                        0, elementModel.getBackgroundColor(), ColorKeyUtils.buildKey(identify, 1), null));
            }
        } else {
            if (StringUtils.isNotEmpty(elementModel.getBackgroundColor())) {
                uiInfos.add(new ToolItem(ColorConverter.normalizeColorString(elementModel.getBackgroundColor()),
                        0,
                        elementModel.getBackgroundColor(),
                        ColorKeyUtils.buildKey(identify, 1),
                        null));
            }
        }

        if (elementModel.getImageEffects() != null && !elementModel.getImageEffects().isEmpty()) {
            // Effects are walked from last to first, so items for the last effect come first in
            // the list. Each key still carries the effect's original index i; for example, the
            // stroke of the effect at index 2 gets buildKeyWithIndex(identify, 31, 2).
            for (int i = elementModel.getImageEffects().size() - 1; i >= 0; i--) {
                ImageEffect imageEffect = elementModel.getImageEffects().get(i);
                if (imageEffect.isEnable()) {
                    if (imageEffect.getStroke() != null && imageEffect.getStroke().isEnable()) {
                        String key = ColorKeyUtils.buildKeyWithIndex(identify, 31, i);
                        uiInfos.add(new ToolItem(imageEffect.getStroke().getColor(), 3, imageEffect.getStroke().getColor(), key, imageEffect.getStroke()));
                    }
                    EffectShadow imageShadow = imageEffect.getShadow();
                    if (imageShadow != null && imageShadow.isEnable()) {
                        String key = ColorKeyUtils.buildKeyWithIndex(identify, 32, i);
                        uiInfos.add(new ToolItem(imageShadow.getColor(), 4, imageShadow.getColor(), key, imageShadow));
                    }
                    if (imageEffect.getFilling() != null && imageEffect.getFilling().isEnable()) {
                        String key = ColorKeyUtils.buildKeyWithIndex(identify, 33, i);
                        if (TextUtils.equals("color", imageEffect.getFilling().getType())) {
                            uiInfos.add(new ToolItem(imageEffect.getFilling().getColor(), 5, imageEffect.getFilling().getColor(), key, imageEffect.getFilling()));
                        } else if (TextUtils.equals("gradient", imageEffect.getFilling().getType())) {
                            //gradient
                        } else if (TextUtils.equals("image", imageEffect.getFilling().getType())) {
                            //image
                        }
                    }
                }
            }
        }
        return uiInfos;
    }

    /**
     * Returns null for a null effect. Otherwise it returns the colours of the enabled stroke,
     * shadow and filling, leaving out each part whose name ("stroke", "shadow", "filling") is in
     * the effect's exclude list. It does not check whether the effect itself is enabled; the
     * caller does that.
     */
    private static Set<String> collectEffectColors(ImageEffect imageEffect) {
        if (imageEffect == null) {
            return null;
        }
        Set<String> colors = new HashSet<>();
        List<String> excludes = imageEffect.getExcludeScale();
        // A missing exclude list is treated as empty, so every enabled part is collected.
        if (excludes == null) {
            excludes = new ArrayList<>();
        }
        EffectStroke imageStroke = imageEffect.getStroke();
        if (imageStroke != null && imageStroke.isEnable() && !excludes.contains("stroke")) {
            colors.add(imageStroke.getColor());
        }
        EffectShadow imageShadow = imageEffect.getShadow();
        if (imageShadow != null && imageShadow.isEnable() && !excludes.contains("shadow")) {
            colors.add(imageShadow.getColor());
        }
        EffectFilling imageFilling = imageEffect.getFilling();
        if (imageFilling != null && imageFilling.isEnable() && !excludes.contains("filling")) {
            colors.add(imageFilling.getColor());
        }
        return colors;
    }

    /**
     * Two lists count as equal when they are the same reference, or when both are non-null, have
     * the same size and every pair at the same index has equal toString output. Order matters, so
     * [a, b] and [b, a] differ unless a and b print alike.
     */
    public static boolean isSameEffects(List<ImageEffect> effects1, List<ImageEffect> effects2) {
        if (effects1 == effects2) {
            return true;
        }
        if (effects1 == null || effects2 == null) {
            return false;
        }
        if (effects1.size() != effects2.size()) {
            return false;
        }
        int size = effects1.size();
        for (int i = 0; i < size; i++) {
            ImageEffect imageEffect1 = effects1.get(i);
            ImageEffect imageEffect2 = effects2.get(i);
            if (!TextUtils.equals(imageEffect1.toString(), imageEffect2.toString())) {
                return false;
            }
        }
        return true;
    }

    public static void aggregateColors(ImageBoxElementModel elementModel) {
        List<ImageEffect> effects = elementModel.getImageEffects();
        if (effects == null || effects.isEmpty()) {
            elementModel.setAggregatedColors(new String[0]);
            return;
        }
        // The set keeps one copy of a colour used by several parts or effects; a red stroke and a
        // red shadow give one entry.
        Set<String> aggregatedColors = new HashSet<>();
        for (ImageEffect imageEffect : effects) {
            // Disabled effects are skipped. A null entry passes this check, but
            // collectEffectColors returns null for it, so it adds nothing.
            if (imageEffect != null && !imageEffect.isEnable()) {
                continue;
            }
            Set<String> colors = collectEffectColors(imageEffect);
            if (colors != null && !colors.isEmpty()) {
                aggregatedColors.addAll(colors);
            }
        }
        // If no color was collected, the element's aggregated colors become an empty array.
        elementModel.setAggregatedColors(aggregatedColors.toArray(new String[0]));
    }

    /**
     * Recomputes the area covered by the element together with its effects and stores it as the
     * element's EffectedResult. The existing result object is reused when there is one, and the
     * result is cleared to null when the element has no effects.
     */
    public static void updateEffectedResult(ImageBoxElementModel elementModel) {
        if (elementModel == null) {
            return;
        }
        if (!elementModel.hasImageEffects()) {
            elementModel.setEffectedResult(null);
            return;
        }
        CGRect effectBounds = new CGRect();
        List<ImageEffect> imageEffects = elementModel.getImageEffects();
        // Width and height are truncated to int before the bounds are computed; for example, 100.8
        // becomes 100.
        ImageBoxRenderer.fastComputeBoundsBySize((int) elementModel.getWidth(), (int) elementModel.getHeight(), imageEffects, effectBounds);
        EffectedResult result = elementModel.getEffectedResult();
        if (result == null) {
            result = new EffectedResult();
        }
        result.setWidth(effectBounds.size.width);
        result.setHeight(effectBounds.size.height);
        // The origin of the computed bounds becomes the left and top offset of the result, and its
        // size becomes the result's width and height.
        result.setLeft(effectBounds.origin.x);
        result.setTop(effectBounds.origin.y);
        elementModel.setEffectedResult(result);
    }
}
