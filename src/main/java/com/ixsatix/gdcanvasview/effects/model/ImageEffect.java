/*
 * Bundles one image's stroke, inset shadow, shadow, filling and offset settings with a switch and
 * the list of parts kept unscaled. clone() gives an independent copy of the bundle, so an edited
 * copy leaves the source untouched.
 */
package com.ixsatix.gdcanvasview.effects.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片特效：描边、内阴影、阴影、填充和偏移的组合
 */
public class ImageEffect implements Serializable, Cloneable {
    /**
     * The whole bundle is off until setEnable(true), whatever the parts hold.
     */
    private boolean enable;
    private EffectStroke stroke;
    private EffectShadow insetShadow;
    private EffectShadow shadow;
    private EffectFilling filling;
    private EffectOffset offset;
    /**
     * 缩放时保持不变的部分：offset、stroke、shadow、filling
     */
    private List<String> excludeScale;

    /**
     * Starts from a shallow super.clone() and then replaces each non-null part with that part's
     * own clone. Parts that are null stay null in the copy.
     */
    @Override
    public ImageEffect clone() {
        try {
            ImageEffect clone = (ImageEffect) super.clone();
            if (stroke != null) clone.stroke = stroke.clone();
            if (insetShadow != null) clone.insetShadow = insetShadow.clone();
            if (shadow != null) clone.shadow = shadow.clone();
            if (filling != null) clone.filling = filling.clone();
            if (offset != null) clone.offset = offset.clone();
            // The copy gets a new list, so adding or removing entries on either side leaves the
            // other list alone. The String entries themselves are shared.
            if (excludeScale != null) clone.excludeScale = new ArrayList<>(excludeScale);
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public EffectStroke getStroke() {
        return stroke;
    }

    public void setStroke(EffectStroke stroke) {
        this.stroke = stroke;
    }

    public EffectShadow getInsetShadow() {
        return insetShadow;
    }

    public void setInsetShadow(EffectShadow insetShadow) {
        this.insetShadow = insetShadow;
    }

    public EffectShadow getShadow() {
        return shadow;
    }

    public void setShadow(EffectShadow shadow) {
        this.shadow = shadow;
    }

    public EffectFilling getFilling() {
        return filling;
    }

    public void setFilling(EffectFilling filling) {
        this.filling = filling;
    }

    public EffectOffset getOffset() {
        return offset;
    }

    public void setOffset(EffectOffset offset) {
        this.offset = offset;
    }

    public List<String> getExcludeScale() {
        return excludeScale;
    }

    /**
     * The caller's list is stored as given, not copied, so later changes to it show through here.
     */
    public void setExcludeScale(List<String> excludeScale) {
        this.excludeScale = excludeScale;
    }
}
