/*
 * Describes one fill for a text effect, which can be a colour, an image or a gradient, with
 * FillingType naming which kind applies. A filling holds an enable flag, the type and one slot for
 * each kind. clone copies the image content and gradient, so the copy can be edited on its own.
 * shouldDraw reports whether any slot holds data. toString builds on toStringBuilder, and the
 * nested ImageContent follows the same pattern.
 */
package com.ixsatix.painter.core.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * {@link TextEffect} filling. may be color, image or gradient.
 */
public class TextEffectFilling implements Serializable, Cloneable {
    /**
     * Image fill parameters. Every field is a primitive or a String, so the shallow super.clone
     * already gives an independent copy.
     */
    public static class ImageContent implements Serializable, Cloneable {

        /**
         * 重复方式
         */
        private int repeat;

        /**
         * 缩放比
         */
        private float scaleX;
        private float scaleY;

        /**
         * 图片地址
         */
        private String image;

        /**
         * 图片宽高
         */
        private float width;
        private float height;

        @Override
        public Object clone() {
            // Returns null if super.clone throws.
            ImageContent copy;
            try {
                copy = (ImageContent) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                copy = null;
            }
            return copy;
        }

        public float getHeight() {
            return height;
        }

        public String getImage() {
            return image;
        }

        public int getRepeat() {
            return repeat;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getWidth() {
            return width;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setRepeat(int repeat) {
            this.repeat = repeat;
        }

        public void setScaleX(float scaleX) {
            // Positive or negative infinity is replaced by 1. NaN and all finite values, including
            // 0, are stored as given.
            if (Float.isInfinite(scaleX)) {
                this.scaleX = 1;
                onScaleReset();
            } else {
                this.scaleX = scaleX;
            }
        }

        private void onScaleReset() {
        }

        public void setScaleY(float scaleY) {
            // Same guard as setScaleX: an infinite value becomes 1, and anything else is stored
            // unchanged.
            if (Float.isInfinite(scaleY)) {
                this.scaleY = 1;
                onScaleReset();
            } else {
                this.scaleY = scaleY;
            }
        }

        public void setWidth(float width) {
            this.width = width;
        }

        @Override
        public String toString() {
            return toStringBuilder()
                    .append(" }")
                    .toString();
        }

        /**
         * Leaves the brace open so toString, or an override of this protected method, can append
         * more fields before closing it.
         */
        protected StringBuilder toStringBuilder() {
            return new StringBuilder()
                    .append("ImageContent").append(": { ")
                    .append(" repeat ").append(repeat)
                    .append(" scaleX ").append(scaleX)
                    .append(" scaleY ").append(scaleY)
                    .append(" image ").append(image)
                    .append(" width ").append(width)
                    .append(" height ").append(height);
        }
    }

    /**
     * SOURCE retention means the annotation only guides checks on type values at compile time;
     * setType still accepts any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FillingType {
        int COLOR = 0;
        int IMAGE = 1;
        int GRADIENT = 2;
    }

    /**
     * 是否开启
     */
    private boolean enable;

    /**
     * {@link FillingType}
     */
    @FillingType
    private int type;

    /**
     * 颜色
     */
    private String color;

    /**
     * 图片内容
     */
    private ImageContent imageContent;

    /**
     * 渐变
     */
    private EffectGradient gradient;

    @Override
    public Object clone() {
        // Returns null if super.clone throws. imageContent and gradient are cloned so the copy can
        // change them independently, while color is an immutable String and is shared.
        TextEffectFilling copy = null;
        try {
            copy = (TextEffectFilling) super.clone();
            if (null != imageContent) {
                copy.imageContent = (ImageContent) imageContent.clone();
            }
            if (null != gradient) {
                copy.gradient = (EffectGradient) gradient.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

    public String getColor() {
        return color;
    }

    public EffectGradient getGradient() {
        return gradient;
    }

    public ImageContent getImageContent() {
        return imageContent;
    }

    @FillingType
    public int getType() {
        return type;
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

    public void setGradient(EffectGradient gradient) {
        this.gradient = gradient;
    }

    public void setImageContent(ImageContent imageContent) {
        this.imageContent = imageContent;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 是否应该绘制填充效果
     */
    public boolean shouldDraw() {
        // Ignores enable and type: the result is true when color is non-empty or an image or
        // gradient object exists. For example, type COLOR with a null color but a gradient set
        // still gives true.
        return !TextUtils.isEmpty(color) || null != imageContent || null != gradient;
    }

    @Override
    public String toString() {
        return toStringBuilder()
                .append(" }")
                .toString();
    }

    protected StringBuilder toStringBuilder() {
        // A null image or gradient prints as empty text rather than the word null.
        return new StringBuilder()
                .append("EffectFilling").append(": { ")
                .append(" enable ").append(enable)
                .append(" type ").append(type)
                .append(" color ").append(color)
                .append(" imageContent ").append(imageContent == null ? "" : imageContent.toString())
                .append(" gradient ").append(gradient == null ? "" : gradient.toString());
    }
}
