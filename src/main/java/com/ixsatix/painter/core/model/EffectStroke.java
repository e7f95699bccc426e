/*
 * Describes an outline effect with an enable flag, a color string, a line width and a placement
 * type from StrokeType, defaulting to outer. Its fields are primitives and Strings, so clone makes
 * a complete copy. shouldDraw tells whether the stroke has enough data to paint.
 */
package com.ixsatix.painter.core.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EffectStroke implements Serializable, Cloneable {

    /**
     * SOURCE retention means setType is not checked against these three values at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StrokeType {
        String INNER = "inner";
        String OUTER = "outer";
        String CENTER = "center";
    }

    //是否启用
    private boolean enable;
    //颜色值
    private String color;
    //线段的宽度
    private float width;
    //描边的类型
    @StrokeType
    private String type = StrokeType.OUTER;

    @Override
    public EffectStroke clone() {
        EffectStroke clone;
        try {
            clone = (EffectStroke) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            clone = null;
        }
        return clone;
    }

    public String getColor() {
        return color;
    }

    @StrokeType
    public String getType() {
        return type;
    }

    public float getWidth() {
        return width;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setType(@StrokeType String type) {
        this.type = type;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * All three checks must pass. For example, a set color with width 2 and type "outer" returns
     * true. Width 0, a negative width, a null type or an empty type each return false. Enable is
     * not consulted.
     */
    public boolean shouldDraw() {
        return !TextUtils.isEmpty(color) && width > 0 && !TextUtils.isEmpty(type);
    }

    @Override
    public String toString() {
        return toStringBuilder().append(" }").toString();
    }

    protected StringBuilder toStringBuilder() {
        return new StringBuilder()
                .append("EffectStroke")
                .append(": { ")
                .append(" enable ").append(enable)
                .append(" color ").append(color)
                .append(" width ").append(width)
                .append(" type ").append(type);
    }
}
