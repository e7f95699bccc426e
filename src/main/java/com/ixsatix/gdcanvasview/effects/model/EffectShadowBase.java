/*
 * Plain holder of the shadow kind and on/off switch shared by the normal and advanced shadow
 * models. It is serializable and cloneable like the other effect models.
 */
package com.ixsatix.gdcanvasview.effects.model;

import java.io.Serializable;

/**
 * 阴影的公共部分：类型和开关。普通阴影是 {@link EffectShadow}，平行/倾斜/接触/倒影等高级阴影是
 * {@link EffectShadowAdvanced}。
 */
public class EffectShadowBase implements Serializable, Cloneable {
    /**
     * base（外投影）、shadow、glow、parallel、skew、contact、reflect
     */
    protected String type = "base";
    /**
     * Defaults to false, so a shadow stays off until setEnable(true).
     */
    protected boolean enable;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * A field-by-field copy is complete here, because both fields are a String or a boolean.
     */
    @Override
    public EffectShadowBase clone() {
        try {
            return (EffectShadowBase) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
