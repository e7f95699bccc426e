/*
 * Builds TextElementModel presets for text styles: a plain one, one with a background colour, and
 * several that stack a filling, a stroke and shadows into a single TextEffect. Each preset sets
 * only colours, effects and a font size of 36, with no content or layout. copyStyle transfers one
 * model's look onto another, first scaling the source to the target's font size.
 */
package com.ixsatix.module.ttxs.photoedit.creater;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.painter.core.model.EffectShadow;
import com.ixsatix.painter.core.model.EffectStroke;
import com.ixsatix.painter.core.model.TextEffectFilling;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.TextElementModel.TextEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供TextElementModel预设样式
 */
public class TextStylePresets {
    /**
     * Sets only a colour and a font size of 36; every other field keeps the TextElementModel
     * defaults.
     */
    public static TextElementModel createPlainStyle() {
        TextElementModel textElementModel = new TextElementModel();
        textElementModel.setColor("#333333FF");
        textElementModel.setFontSize(36);

        return textElementModel;
    }

    /**
     * Returns dst unchanged when src is null. Otherwise src is scaled in place by dst font size /
     * src font size. For example, 72 / 36 = 2 scales a preset built at 36 up to a 72-size target.
     * Its background, colour, border and effects are then set on dst. Callers should expect src to
     * be changed by this call.
     */
    public static TextElementModel copyStyle(TextElementModel dstTextElementModel, TextElementModel srcTextElementModel) {
        if (srcTextElementModel == null) {
            return dstTextElementModel;
        }

        float originalScale = dstTextElementModel.getFontSize() / ((TextElementModel) srcTextElementModel).getFontSize();
        ((TextElementModel) srcTextElementModel).onParentScale(originalScale, originalScale);

        dstTextElementModel.setBackgroundColor(((TextElementModel) srcTextElementModel).getBackgroundColor());
        dstTextElementModel.setBackgroundEffect(((TextElementModel) srcTextElementModel).getBackgroundEffect());
        dstTextElementModel.setColor(((TextElementModel) srcTextElementModel).getColor());
        dstTextElementModel.setBorder(((TextElementModel) srcTextElementModel).getBorder());
        dstTextElementModel.setTextEffects(srcTextElementModel.getTextEffects());

        // Runs after every setter, so dst can settle the values it has just received.
        dstTextElementModel.fixValues();

        return dstTextElementModel;
    }

    /**
     * The look comes from the text colour plus a solid background colour; no text effects are set.
     */
    public static TextElementModel createWhiteOnBluePreset() {
        TextElementModel textElementModel = new TextElementModel();
        textElementModel.setColor("#FFFFFFFF");
        textElementModel.setBackgroundColor("#FF165CFF");
        textElementModel.setFontSize(36);
        return textElementModel;
    }

    /**
     * A single effect with a filling and one hard shadow: offset 3 on both axes and blur 0, so the
     * shadow has a sharp edge.
     */
    public static TextElementModel createShadowPreset() {
        TextEffectFilling textEffectFilling = new TextEffectFilling();
        textEffectFilling.setEnable(true);
        textEffectFilling.setType(0);
        textEffectFilling.setColor("#FF4A12FF");

        List<EffectShadow> shadows = new ArrayList<>();
        EffectShadow shadow1 = new EffectShadow();
        shadow1.setEnable(true);
        shadow1.setColor("#FAFF00FF");
        shadow1.setType("shadow");
        shadow1.setOffsetX(3);
        shadow1.setOffsetY(3);
        shadow1.setBlur(0);
        shadows.add(shadow1);

        TextEffect textEffect = new TextEffect();
        textEffect.setEnable(true);
        textEffect.setFilling(textEffectFilling);
        textEffect.setShadows(shadows);

        List<TextEffect> textEffects = new ArrayList<>();
        textEffects.add(textEffect);

        TextElementModel textElementModel = new TextElementModel();
        textElementModel.setFontSize(36);
        textElementModel.setTextEffects(textEffects);

        return textElementModel;
    }

    public static TextElementModel createOuterStrokePreset() {
        // Color: 蓝白(白色描边颜色#FFFFFFFF； 蓝色填充颜色#0057FFFF)
        // Shadow: default(#00000026)
        EffectStroke effectStroke = new EffectStroke();
        effectStroke.setEnable(true);
        effectStroke.setType("outer");
        effectStroke.setColor("#FFFFFFFF");
        // The stroke width of 3 goes through DensityUtils.dpToPx with the application context, so
        // the stroke is set in pixels for the current screen.
        effectStroke.setWidth(DensityUtils.dpToPx(IxsatixApplication.getContext(), 3));

        TextEffectFilling textEffectFilling = new TextEffectFilling();
        textEffectFilling.setEnable(true);
        textEffectFilling.setType(0);
        textEffectFilling.setColor("#0057FFFF");

        List<EffectShadow> shadows = new ArrayList<>();
        // A soft shadow, offset 2 downwards with blur 4 and a low-alpha colour. No x offset is
        // set.
        EffectShadow shadow1 = new EffectShadow();
        shadow1.setEnable(true);
        shadow1.setColor("#00000026");
        shadow1.setType("shadow");
        shadow1.setOffsetY(2);
        shadow1.setBlur(4);
        shadows.add(shadow1);

        TextEffect textEffect = new TextEffect();
        textEffect.setEnable(true);
        textEffect.setFilling(textEffectFilling);
        textEffect.setStroke(effectStroke);
        textEffect.setShadows(shadows);

        // The filling, stroke and shadow all live in one TextEffect, which is the only entry in
        // the list.
        List<TextEffect> textEffects = new ArrayList<>();
        textEffects.add(textEffect);

        TextElementModel textElementModel = new TextElementModel();
        textElementModel.setFontSize(36);
        textElementModel.setTextEffects(textEffects);

        return textElementModel;
    }

    /**
     * Follows the same layout as the outer-stroke preset, but with a dark outer stroke of width 4
     * and a different fill colour.
     */
    public static TextElementModel createYellowStrokePreset() {
        // Color: 描边颜色#111111FF； 黄色填充颜色#FFE926FF
        // Shadow: default(#00000026)

        EffectStroke effectStroke = new EffectStroke();
        effectStroke.setEnable(true);
        effectStroke.setType("outer");
        effectStroke.setColor("#111111FF");
        effectStroke.setWidth(DensityUtils.dpToPx(IxsatixApplication.getContext(), 4));

        TextEffectFilling textEffectFilling = new TextEffectFilling();
        textEffectFilling.setEnable(true);
        textEffectFilling.setType(0);
        textEffectFilling.setColor("#FFE926FF");

        List<EffectShadow> shadows = new ArrayList<>();
        EffectShadow shadow1 = new EffectShadow();
        shadow1.setEnable(true);
        shadow1.setColor("#00000026");
        shadow1.setType("shadow");
        shadow1.setOffsetY(2);
        shadow1.setBlur(4);
        shadows.add(shadow1);

        TextEffect textEffect = new TextEffect();
        textEffect.setEnable(true);
        textEffect.setFilling(textEffectFilling);
        textEffect.setStroke(effectStroke);
        textEffect.setShadows(shadows);

        List<TextEffect> textEffects = new ArrayList<>();
        textEffects.add(textEffect);

        // Like every preset here, it uses font size 36, which copyStyle treats as the base size
        // when it scales the preset to a target.
        TextElementModel textElementModel = new TextElementModel();
        textElementModel.setFontSize(36);
        textElementModel.setTextEffects(textEffects);

        return textElementModel;
    }
}
