/*
 * Groups an image effect's parts (offset, stroke, shadow, skew, filling and mask) with an enable
 * flag and a list of exclude-scale strings. clone copies the object and then replaces each
 * non-null part with that part's own clone, so the copy shares none of those parts with the
 * source. The excludeScale list is not copied and stays shared. EffectMask follows the same clone
 * and toString pattern for the mask settings.
 */
package com.ixsatix.painter.core.model;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class ImageEffect implements Serializable,Cloneable{
    private boolean enable;
    /**
     * Kept by reference: neither the setter nor clone copies this list.
     */
    private List<String> excludeScale;
    private EffectOffset offset;
    private EffectStroke stroke;
    private EffectShadow shadow;
    private EffectSkew skew;
    private EffectFilling filling;
    private EffectMask mask;

    @Override
    public ImageEffect clone() {
        ImageEffect clone = null;
        try {
            // Object.clone copies every field as is. The steps below replace the nested parts with
            // fresh copies, and parts that are null stay null.
            clone = (ImageEffect) super.clone();
            if (offset != null) {
                clone.offset = offset.clone();
            }
            if (stroke != null) {
                clone.stroke = stroke.clone();
            }
            if (shadow != null) {
                clone.shadow = shadow.clone();
            }
            if (skew != null) {
                clone.skew = skew.clone();
            }
            if (filling != null) {
                clone.filling = filling.clone();
            }
            if (mask != null) {
                clone.mask = mask.clone();
            }
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone does not throw here. Null would be
            // returned only if it did.
            e.printStackTrace();
        }
        return clone;
    }

    public List<String> getExcludeScale() {
        return excludeScale;
    }

    public EffectFilling getFilling() {
        return filling;
    }

    public EffectMask getMask() {
        return mask;
    }

    public EffectOffset getOffset() {
        return offset;
    }

    public EffectShadow getShadow() {
        return shadow;
    }

    public EffectStroke getStroke() {
        return stroke;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setExcludeScale(List<String> excludeScale) {
        this.excludeScale = excludeScale;
    }

    public void setFilling(EffectFilling filling) {
        this.filling = filling;
    }

    public void setMask(EffectMask mask) {
        this.mask = mask;
    }

    public void setOffset(EffectOffset offset) {
        this.offset = offset;
    }

    public void setShadow(EffectShadow shadow) {
        this.shadow = shadow;
    }

    public void setStroke(EffectStroke stroke) {
        this.stroke = stroke;
    }

    @Override
    public String toString() {
        return toStringBuilder().append(" }").toString();
    }

    /**
     * Nested parts are printed through their own toString via StringBuilder.append(Object), and a
     * null part prints as the text null.
     */
    protected StringBuilder toStringBuilder() {
        return new StringBuilder()
                .append("ImageEffect").append(": { ")
                .append(" enable ").append(enable)
                .append(" excludeScale ").append(excludeScale)
                .append(" offset ").append(offset)
                .append(" stroke ").append(stroke)
                .append(" shadow ").append(shadow)
                .append(" skew ").append(skew)
                .append(" filling ").append(filling)
                .append(" mask ").append(mask);
    }

    /**
     * Holds a mask's settings: an enable flag, a type string checked against the MaskType names,
     * width, height, radius, an image string and a repeat string.
     */
    public static class EffectMask implements Serializable,Cloneable{
        private boolean enable;
        private String type; // 蒙版的类型
        private float width;
        private float height;
        private float radius;
        private String image;
        private String repeat;

        /**
         * Protected, so code outside this package and its subclasses gets a copy only through
         * ImageEffect.clone. Every field is a primitive or a String, so the shallow copy is
         * independent.
         */
        @Override
        protected EffectMask clone() {

            EffectMask clone = null;
            try {
                clone = (EffectMask) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return clone;
        }

        public float getHeight() {
            return height;
        }

        public String getImage() {
            return image;
        }

        public float getRadius() {
            return radius;
        }

        public String getRepeat() {
            return repeat;
        }

        public String getType() {
            return type;
        }

        public float getWidth() {
            return width;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public void setRepeat(String repeat) {
            this.repeat = repeat;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        @Override
        public String toString() {
            return toStringBuilder().append(" }").toString();
        }

        /**
         * Uses the same format as the outer class, and toString adds the closing brace.
         */
        protected StringBuilder toStringBuilder() {
            return new StringBuilder()
                    .append("EffectMask").append(": { ")
                    .append(" enable ").append(enable)
                    .append(" type ").append(type)
                    .append(" width ").append(width)
                    .append(" height ").append(height)
                    .append(" radius ").append(radius)
                    .append(" image ").append(image)
                    .append(" repeat ").append(repeat);
        }

        /**
         * Lists the mask type strings, kept only in source. Values such as rectRounded are mixed
         * case, so a stored type must match case exactly to equal one of them.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface MaskType {
            String CIRCLE = "circle";
            String DIAMOND = "diamond";
            String PARALLELOGRAM = "parallelogram";
            String RECTROUNDED = "rectRounded";
            String RECTROUNDEDTOPLEFTANDRIGHTBOTTOM = "rectRoundedTopLeftAndRightBottom";
            String STAR = "star";
            String IMAGE = "image";
            String CUSTOM = "custom";// 自定义形状蒙版
        }
    }
}
