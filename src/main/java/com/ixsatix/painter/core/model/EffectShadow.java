/*
 * Describes a shadow or glow effect: a color string, x and y offsets, a blur amount, an enable
 * flag, and a type that defaults to ShadowType.SHADOW. Every field is a primitive or a String, so
 * clone returns a fully separate copy via Object.clone, returning null only if that call fails.
 * shouldDraw decides from the color alone.
 */
package com.ixsatix.painter.core.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EffectShadow implements Serializable, Cloneable {

    /**
     * SOURCE retention keeps these values as compile-time hints only. The type field is a plain
     * String, and setType stores whatever is passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShadowType {
        String SHADOW = "shadow";
        String GLOW = "glow";
    }

    /**
     * 是否启用
     */
    private boolean enable;
    /**
     * 颜色值
     */
    private String color;
    /**
     * X 轴上的偏移值
     */
    private float offsetX;
    /**
     * Y 轴上的偏移值
     */
    private float offsetY;
    /**
     * 虚化的值
     */
    private float blur;

    /**
     * 阴影的类型
     */
    @ShadowType
    private String type = ShadowType.SHADOW;

    @Override
    public EffectShadow clone() {
        EffectShadow clone;
        try {
            clone = (EffectShadow) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            clone = null;
        }
        return clone;
    }

    public float getBlur() {
        return blur;
    }

    public String getColor() {
        return color;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    @ShadowType
    public String getType() {
        return type;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setBlur(float blur) {
        this.blur = blur;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setType(@ShadowType String type) {
        this.type = type;
    }

    /**
     * Looks only at color; enable, blur, offsets and type do not affect the result. A shadow with
     * a null or empty color returns false even when enabled, and one with any non-empty color
     * returns true even when disabled.
     */
    public boolean shouldDraw() {
        return !TextUtils.isEmpty(color);
    }

    @Override
    public String toString() {
        return toStringBuilder().append(" }").toString();
    }

    protected StringBuilder toStringBuilder() {
        return new StringBuilder()
                .append("EffectShadow")
                .append(": { ")
                .append(" enable ").append(enable)
                .append(" color ").append(color)
                .append(" offsetX ").append(offsetX)
                .append(" offsetY ").append(offsetY)
                .append(" blur ").append(blur)
                .append(" type ").append(type);
    }
}
