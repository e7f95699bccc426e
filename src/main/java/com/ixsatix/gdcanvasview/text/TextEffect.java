/*
 * Bundles one text layer's offset, stroke, filling and shadows with an enable switch. It carries
 * both the single shadow field and the shadows list. clone() builds a fully separate copy: each
 * part and each list entry is cloned, so editing a copy never reaches the source.
 */
package com.ixsatix.gdcanvasview.text;

import com.ixsatix.gdcanvasview.effects.model.EffectFilling;
import com.ixsatix.gdcanvasview.effects.model.EffectOffset;
import com.ixsatix.gdcanvasview.effects.model.EffectShadow;
import com.ixsatix.gdcanvasview.effects.model.EffectStroke;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文字特效：偏移、描边、填充和阴影拼成的一层文字。旧格式只有一个 shadow，新格式是 shadows 列表。
 */
public class TextEffect implements Serializable, Cloneable {
    /**
     * False by default, so the layer is off until enabled.
     */
    private boolean enable;
    private EffectOffset offset;
    private EffectStroke stroke;
    private EffectFilling filling;
    /**
     * Kept beside the shadows list, and both can be set at the same time.
     */
    private EffectShadow shadow;
    private List<EffectShadow> shadows;

    @Override
    public TextEffect clone() {
        try {
            TextEffect clone = (TextEffect) super.clone();
            if (offset != null) clone.offset = offset.clone();
            if (stroke != null) clone.stroke = stroke.clone();
            if (filling != null) clone.filling = filling.clone();
            if (shadow != null) clone.shadow = shadow.clone();
            // The list is rebuilt at its old size and filled with per-item clones, so the copy
            // shares no EffectShadow with the source. Every entry must be non-null, because each
            // one is cloned directly.
            if (shadows != null) {
                clone.shadows = new ArrayList<>(shadows.size());
                for (EffectShadow item : shadows) {
                    clone.shadows.add(item.clone());
                }
            }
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

    public EffectOffset getOffset() {
        return offset;
    }

    public void setOffset(EffectOffset offset) {
        this.offset = offset;
    }

    public EffectStroke getStroke() {
        return stroke;
    }

    public void setStroke(EffectStroke stroke) {
        this.stroke = stroke;
    }

    public EffectFilling getFilling() {
        return filling;
    }

    public void setFilling(EffectFilling filling) {
        this.filling = filling;
    }

    public EffectShadow getShadow() {
        return shadow;
    }

    public void setShadow(EffectShadow shadow) {
        this.shadow = shadow;
    }

    public List<EffectShadow> getShadows() {
        return shadows;
    }

    /**
     * The given list is stored without a copy, so the caller still holds the same list.
     */
    public void setShadows(List<EffectShadow> shadows) {
        this.shadows = shadows;
    }
}
