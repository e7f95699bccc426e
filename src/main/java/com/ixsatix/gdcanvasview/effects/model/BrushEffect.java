/*
 * Serializable, cloneable settings for drawing a brush path, held in plain fields with getters and
 * setters. clone copies the object field by field, then gives the copy its own clone of each
 * non-null stroke, shadow, head and tail; the String fields cannot change, so they stay shared.
 */
package com.ixsatix.gdcanvasview.effects.model;

import java.io.Serializable;

/**
 * 画笔路径的绘制效果：线宽、颜色、连接方式、描边、阴影，以及箭头的头尾
 */
public class BrushEffect implements Serializable, Cloneable {
    private boolean enable;
    private String type;
    private String color;
    private float width;
    private String join;
    private EffectStroke stroke;
    private EffectShadow shadow;
    private ArrowEnd head;
    private ArrowEnd tail;

    @Override
    public BrushEffect clone() {
        try {
            // super.clone copies every field, including the references to the nested objects; the
            // lines after it replace those references with clones.
            BrushEffect clone = (BrushEffect) super.clone();
            if (stroke != null) clone.stroke = stroke.clone();
            if (shadow != null) clone.shadow = shadow.clone();
            if (head != null) clone.head = head.clone();
            if (tail != null) clone.tail = tail.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable; it is rethrown unchecked so
            // clone needs no throws clause.
            throw new AssertionError(e);
        }
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getJoin() {
        return join;
    }

    public void setJoin(String join) {
        this.join = join;
    }

    public EffectStroke getStroke() {
        return stroke;
    }

    public void setStroke(EffectStroke stroke) {
        this.stroke = stroke;
    }

    public EffectShadow getShadow() {
        return shadow;
    }

    public void setShadow(EffectShadow shadow) {
        this.shadow = shadow;
    }

    public ArrowEnd getHead() {
        return head;
    }

    public void setHead(ArrowEnd head) {
        this.head = head;
    }

    public ArrowEnd getTail() {
        return tail;
    }

    public void setTail(ArrowEnd tail) {
        this.tail = tail;
    }

    /**
     * 箭头一端的样式和相对线宽的缩放
     */
    public static class ArrowEnd implements Serializable, Cloneable {
        private String type;
        /**
         * Starts at 1, so an end built with new that never gets a scale set is not sized at 0.
         */
        private float scale = 1f;

        @Override
        public ArrowEnd clone() {
            try {
                // The fields are only a String and a float, so the field copy from super.clone is
                // already complete.
                return (ArrowEnd) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public float getScale() {
            return scale;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }
    }
}
