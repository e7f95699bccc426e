/*
 * Serializable, cloneable fill settings with plain accessors. type is held as an Object, so a
 * number or a string that is read in keeps its form. clone copies the fields, then gives the copy
 * its own gradient and image content clones when they are present.
 */
package com.ixsatix.gdcanvasview.effects.model;

import java.io.Serializable;

/**
 * 填充：style 为 color、gradient 或 image。type 是旧格式的同一信息，可能是数字（0 颜色、1 图片、
 * 2 渐变）或字符串，按读入时的形式写回。
 */
public class EffectFilling implements Serializable, Cloneable {
    private boolean enable;
    /**
     * Not a fixed type: callers must check whether they get a Number or a String.
     */
    private Object type;
    private String style;
    private String color;
    private EffectGradient gradient;
    private EffectImage imageContent;

    @Override
    public EffectFilling clone() {
        try {
            // The field copy shares type; strings and the usual boxed numbers cannot change, so
            // sharing them is harmless.
            EffectFilling clone = (EffectFilling) super.clone();
            if (gradient != null) {
                clone.gradient = gradient.clone();
            }
            if (imageContent != null) {
                // EffectImage.clone is a field copy, so the copy still shares the original's
                // loaded Bitmap.
                clone.imageContent = imageContent.clone();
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

    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public EffectGradient getGradient() {
        return gradient;
    }

    public void setGradient(EffectGradient gradient) {
        this.gradient = gradient;
    }

    public EffectImage getImageContent() {
        return imageContent;
    }

    public void setImageContent(EffectImage imageContent) {
        this.imageContent = imageContent;
    }
}
