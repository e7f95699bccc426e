/*
 * Serializable, cloneable stroke settings (switch, color, width, type and join) held as plain
 * values inside text and image effects.
 */
package com.ixsatix.gdcanvasview.effects.model;

import java.io.Serializable;

/**
 * 描边
 */
public class EffectStroke implements Serializable, Cloneable {
    /**
     * Until set, enable is false, width is 0 and the string fields are null.
     */
    private boolean enable;
    private String color;
    private float width;
    private String type;
    private String join;

    /**
     * The shallow copy from super.clone() is enough, because every field is a primitive or a
     * String. The copy can change its settings without touching the original.
     */
    @Override
    public EffectStroke clone() {
        try {
            return (EffectStroke) super.clone();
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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getJoin() {
        return join;
    }

    public void setJoin(String join) {
        this.join = join;
    }
}
