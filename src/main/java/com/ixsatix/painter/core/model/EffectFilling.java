/*
 * Models one fill layer for a painted element: an enable flag, a type string from FillingType, and
 * three payload slots for a solid color string, an ImageContent texture and an EffectGradient.
 * Clone deep-copies both nested objects, so edits to a copy's image or gradient do not reach the
 * original. The color and type strings are shared, which is harmless because Strings cannot
 * change. Rendering code can ask shouldDraw whether any payload is present, and toString chains
 * each class's toStringBuilder so nested values print inline.
 */
package com.ixsatix.painter.core.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EffectFilling implements Serializable, Cloneable {

    /**
     * Texture settings for an image fill. Every field is a primitive or a String, so the shallow
     * copy from Object.clone is already independent of its source.
     */
    public static class ImageContent implements Serializable, Cloneable {

        /**
         * 贴图类型
         */
        private String repeat;

        /**
         * 贴图 X 方向缩放值
         */
        private float scaleX;

        /**
         * 贴图 Y 方向缩放值
         */
        private float scaleY;

        /**
         * 图片链接
         */
        private String image;

        /**
         * 贴图宽度
         */
        private float width;

        /**
         * 贴图高度
         */
        private float height;

        /**
         * Returns null rather than throwing if Object.clone reports CloneNotSupportedException.
         */
        @Override
        public Object clone() {
            ImageContent clone;
            try {
                clone = (ImageContent) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                clone = null;
            }
            return clone;
        }

        public float getHeight() {
            return height;
        }

        public String getImage() {
            return image;
        }

        public String getRepeat() {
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

        public void setRepeat(String repeat) {
            this.repeat = repeat;
        }

        private void onScaleInvalid() {
        }

        /**
         * 无穷大的缩放值按 1 处理
         */
        public void setScaleX(float scaleX) {
            // Float.isInfinite matches only positive and negative infinity, so a NaN scale is
            // stored as given. For example, setScaleX(1f / 0f) stores 1, while setScaleX(0f / 0f)
            // stores NaN.
            if (Float.isInfinite(scaleX)) {
                this.scaleX = 1f;
                onScaleInvalid();
            } else {
                this.scaleX = scaleX;
            }
        }

        /**
         * 无穷大的缩放值按 1 处理
         */
        public void setScaleY(float scaleY) {
            if (Float.isInfinite(scaleY)) {
                this.scaleY = 1f;
                onScaleInvalid();
            } else {
                this.scaleY = scaleY;
            }
        }

        public void setWidth(float width) {
            this.width = width;
        }

        @Override
        public String toString() {
            return toStringBuilder().append(" }").toString();
        }

        /**
         * The builder is left open, without the closing brace, so toString or an overriding
         * subclass can append more fields before " }" is added.
         */
        protected StringBuilder toStringBuilder() {
            return new StringBuilder()
                    .append("ImageContent")
                    .append(": { ")
                    .append(" repeat ").append(repeat)
                    .append(" scaleX ").append(scaleX)
                    .append(" scaleY ").append(scaleY)
                    .append(" image ").append(image)
                    .append(" width ").append(width)
                    .append(" height ").append(height);
        }
    }

    /**
     * SOURCE retention makes these constants compile-time hints only. The type field is a plain
     * String, and setType accepts any value, including ones outside this set.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FillingType {
        String IMAGE = "image";
        String COLOR = "color";
        String GRADIENT = "gradient";
    }

    /**
     * 是否启用
     */
    private boolean enable;
    /**
     * 类型
     */
    private String type;
    /**
     * 渐变内容
     */
    private EffectGradient gradient;
    /**
     * 纯色类型时的颜色
     */
    private String color;
    /**
     * 图片内容
     */
    private ImageContent imageContent;

    /**
     * If super.clone throws, clone stays null and null is returned. The nested ImageContent and
     * EffectGradient clone methods handle their own CloneNotSupportedException by returning null,
     * so that exception does not reach this catch from them.
     */
    @Override
    public EffectFilling clone() {
        EffectFilling clone = null;
        try {
            clone = (EffectFilling) super.clone();
            // Each nested object is copied separately because Object.clone copies only references.
            // Without these steps the clone and the original would share one mutable ImageContent
            // and one EffectGradient.
            if (imageContent != null) {
                clone.imageContent = (ImageContent) imageContent.clone();
            }
            if (gradient != null) {
                clone.gradient = (EffectGradient) gradient.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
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

    public String getType() {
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

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Ignores both enable and type. It returns true when any payload is set, for example a
     * non-empty color with no image or gradient. A null or empty color with both other slots null
     * returns false.
     */
    public boolean shouldDraw() {
        return !TextUtils.isEmpty(color) || imageContent != null || gradient != null;
    }

    @Override
    public String toString() {
        return toStringBuilder().append(" }").toString();
    }

    /**
     * A null image or gradient prints as an empty string. A null color or type still prints as
     * "null" through StringBuilder.append.
     */
    protected StringBuilder toStringBuilder() {
        return new StringBuilder()
                .append("EffectFilling")
                .append(": { ")
                .append(" enable ").append(enable)
                .append(" type ").append(type)
                .append(" color ").append(color)
                .append(" imageContent ").append(imageContent == null ? "" : imageContent.toString())
                .append(" gradient ").append(gradient == null ? "" : gradient.toString());
    }
}
