/*
 * Holds a layout background as serialisable data: a color string, gradient, image, nine-patch and
 * watermark flag, each optional. An attached element, set through setElement and never serialised,
 * answers every ElementSizeSource size query. The NinePatchSource methods read from ninePatch and
 * return fixed fallbacks when it is absent. clone deep-copies the nested gradient, image,
 * nine-patch and element, and the nested Image class does the same for its transforms, effects and
 * effectedResult, so editing a copy leaves the source untouched.
 */
package com.ixsatix.painter.core.model;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.gdcanvasview.effects.model.EffectShadowBase;
import com.ixsatix.gdcanvasview.effects.model.ImageEffect;
import com.ixsatix.painter.core.render.source.element.ElementSizeSource;
import com.ixsatix.painter.core.render.properties.ninepatch.NinePatchRenderProperties;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 简述：背景图元素
 */
public class LayoutBackgroundModel implements Serializable, Cloneable, ElementSizeSource, NinePatchRenderProperties {

    @Nullable
    private String color;
    @Nullable
    private GradientInfo gradient;
    @Nullable
    private Image image;
    @Nullable
    private NinePatchInfo ninePatch;
    private boolean watermarkEnable;

    /**
     * Transient, so Java serialisation drops it. After deserialising, the size getters report 0
     * and getContentInset returns null until setElement runs again.
     */
    private transient BaseElement element;

    @Nullable
    public String getColor() {
        return color;
    }

    public void setColor(@Nullable String color) {
        this.color = color;
    }

    @Nullable
    @Override
    public GradientInfo getGradient() {
        return gradient;
    }

    public void setGradient(@Nullable GradientInfo gradient) {
        this.gradient = gradient;
    }

    @Nullable
    public Image getImage() {
        return image;
    }

    public void setImage(@Nullable Image image) {
        this.image = image;
    }

    public boolean isWatermarkEnable() {
        return watermarkEnable;
    }

    public void setWatermarkEnable(boolean watermarkEnable) {
        this.watermarkEnable = watermarkEnable;
    }

    /**
     * Every size getter reads from this element, so replacing it changes their answers
     * immediately.
     */
    public void setElement(BaseElement element) {
        this.element = element;
    }

    @Nullable
    public NinePatchInfo getNinePatch() {
        return ninePatch;
    }

    public void setNinePatch(@Nullable NinePatchInfo ninePatch) {
        this.ninePatch = ninePatch;
    }

    /**
     * With no ninePatch, the numeric getters return 0, the URL and repeat getters return an empty
     * string and the slice getter returns null, so renderers can call them unconditionally.
     */
    @Override
    public float getNinePatchRenderEffectScale() {
        return ninePatch != null ? ninePatch.getEffectScale() : 0f;
    }

    @Override
    public String getNinePatchRenderImageRepeat() {
        return ninePatch != null ? ninePatch.getImageRepeat() : "";
    }

    @Override
    public ImageSlice getNinePatchRenderImageSlice() {
        return ninePatch != null ? ninePatch.getImageSlice() : null;
    }

    @Override
    public float getNinePatchRenderNaturalHeight() {
        return ninePatch != null ? ninePatch.getNaturalHeight() : 0f;
    }

    @Override
    public float getNinePatchRenderNaturalWidth() {
        return ninePatch != null ? ninePatch.getNaturalWidth() : 0f;
    }

    @Override
    public String getNinePatchRenderUrl() {
        return ninePatch != null ? ninePatch.getUrl() : "";
    }

    /**
     * The int sizes are forwarded to the nine-patch. With no ninePatch the call does nothing, and
     * later getters still return 0.
     */
    @Override
    public void setNinePatchRenderNaturalWidth(int naturalWidth) {
        if (ninePatch != null) {
            ninePatch.setNaturalWidth(naturalWidth);
        }
    }

    @Override
    public void setNinePatchRenderNaturalHeight(int naturalHeight) {
        if (ninePatch != null) {
            ninePatch.setNaturalHeight(naturalHeight);
        }
    }

    /**
     * Always 0, whatever the nine-patch holds.
     */
    @Override
    public float getNinePatchRenderBorderWidth() {
        return 0;
    }

    /**
     * super.clone copies fields shallowly, then each non-null nested object is replaced by its own
     * clone. color is an immutable String and can be shared, and watermarkEnable is copied by
     * value. The copy's element is a separate clone, not the source's element. Returns null only
     * if super.clone throws, after printing the stack trace.
     */
    @Nullable
    @Override
    public LayoutBackgroundModel clone() {
        LayoutBackgroundModel target = null;
        try {
            target = (LayoutBackgroundModel) super.clone();
            if (gradient != null) {
                target.gradient = gradient.clone();
            }
            if (image != null) {
                target.image = image.clone();
            }
            if (ninePatch != null) {
                target.ninePatch = ninePatch.clone();
            }
            if (element != null) {
                target.element = element.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return target;
    }


    /**
     * Every size query forwards to the attached element and reports 0 when there is none. The
     * ByMode variants pass their flag through unchanged.
     */
    @Override
    public float getGlobalScale() {
        return element != null ? element.getGlobalScale() : 0;
    }

    @Override
    public float getWidth() {
        return element != null ? element.getWidth() : 0f;
    }

    @Override
    public float getHeight() {
        return element != null ? element.getHeight() : 0f;
    }

    @Override
    public float getWidthByMode(boolean useSourceSize) {
        return element != null ? element.getWidthByMode(useSourceSize) : 0f;
    }

    @Override
    public float getHeightByMode(boolean useSourceSize) {
        return element != null ? element.getHeightByMode(useSourceSize) : 0f;
    }

    @Override
    public float getDisplayWidth() {
        return element != null ? element.getDisplayWidth() : 0f;
    }

    @Override
    public float getDisplayHeight() {
        return element != null ? element.getDisplayHeight() : 0f;
    }

    @Override
    public RectF getContentInset(boolean useSourceSize) {
        return element != null ? element.getContentInset(useSourceSize) : null;
    }

    /**
     * Accepted values for Image.setResourceType. With SOURCE retention, the annotation only guides
     * compile-time checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResourceType {
        String VIDEO = "video";
        String IMAGE = "image";
        String GIF = "gif";
    }

    /**
     * Describes the background picture: its box (top, left, width, height), natural size, URL,
     * resource type, opacity, mask, shadows, filters, image effects, effectedResult and two
     * transforms.
     */
    public static class Image implements Serializable, Cloneable {
        @Nullable
        private List<String> elementRefIds;
        @Nullable
        private EffectedResult effectedResult;
        @Nullable
        private ElementTransform transform;
        private String type;

        @Nullable
        private String mask;
        private List<EffectShadowBase> shadows;

        private float top, left, width, height;
        @Nullable
        private String url;
        private float naturalWidth;
        private float naturalHeight;

        /**
         * Defaults to fully opaque. effectScale likewise starts at 1 and resourceType at
         * ResourceType.IMAGE, so a freshly built Image needs no setup for those three.
         */
        private float opacity = 1.0f;
        @NonNull
        private String resourceType = ResourceType.IMAGE;

        private float effectScale = 1.0f;

        @Nullable
        private ElementTransform imageTransform;
        /**
         * Public, and also reachable through getFilter and setFilter; both paths read and write
         * this same field.
         */
        @Nullable
        public ElementFilter filter;
        @Nullable
        private List<ImageEffect> imageEffects;


        @Nullable
        private ElementNewFilter filterInfo;

        @Nullable
        public ElementFilter getFilter() {
            return filter;
        }

        public void setFilter(@Nullable ElementFilter filter) {
            this.filter = filter;
        }


        @Nullable
        public List<String> getElementRefIds() {
            return elementRefIds;
        }

        public void setElementRefIds(@Nullable List<String> elementRefIds) {
            this.elementRefIds = elementRefIds;
        }

        @Nullable
        public EffectedResult getEffectedResult() {
            return effectedResult;
        }

        public void setEffectedResult(@Nullable EffectedResult effectedResult) {
            this.effectedResult = effectedResult;
        }

        /**
         * Never returns null: the first read creates and stores a default ElementTransform.
         * Reading therefore mutates the object, and a later clone will copy that transform.
         * setTransform(null) clears it, and the next read recreates it.
         */
        @NonNull
        public ElementTransform getTransform() {
            if (transform == null) {
                transform = new ElementTransform();
            }
            return transform;
        }

        public void setTransform(@Nullable ElementTransform transform) {
            this.transform = transform;
        }

        public Image() {
        }

        public String getType() {
            return type;
        }

        public void setType(String mType) {
            this.type = mType;
        }

        @Nullable
        public String getMask() {
            return mask;
        }

        public void setMask(@Nullable String mMask) {
            this.mask = mMask;
        }

        public float getTop() {
            return top;
        }

        public void setTop(float mTop) {
            this.top = mTop;
        }

        public float getLeft() {
            return left;
        }

        public void setLeft(float mLeft) {
            this.left = mLeft;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float mWidth) {
            this.width = mWidth;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float mHeight) {
            this.height = mHeight;
        }

        @Nullable
        public String getUrl() {
            return url;
        }

        public void setUrl(@Nullable String mUrl) {
            this.url = mUrl;
        }

        public float getNaturalWidth() {
            return naturalWidth;
        }

        public void setNaturalWidth(float mNaturalWidth) {
            this.naturalWidth = mNaturalWidth;
        }

        public float getNaturalHeight() {
            return naturalHeight;
        }

        public void setNaturalHeight(float mNaturalHeight) {
            this.naturalHeight = mNaturalHeight;
        }

        public void setOpacity(float opacity) {
            this.opacity = opacity;
        }

        public float getOpacity() {
            return this.opacity;
        }

        public void setResourceType(@NonNull @ResourceType String resourceType) {
            this.resourceType = resourceType;
        }

        @NonNull
        public String getResourceType() {
            return this.resourceType;
        }

        public void setRepeat(String repeat) {
            this.repeat = repeat;
        }

        public String getRepeat() {
            return repeat;
        }

        /**
         * Stores whatever setRepeat receives without checking it against any set of values; null
         * by default.
         */
        private String repeat;


        @Nullable
        public List<EffectShadowBase> getShadows() {
            return shadows;
        }

        public void setShadows(List<EffectShadowBase> mShadows) {
            this.shadows = mShadows;
        }

        public float getEffectScale() {
            return effectScale;
        }

        public void setEffectScale(float effectScale) {
            this.effectScale = effectScale;
        }

        /**
         * Same lazy creation as getTransform, applied to imageTransform.
         */
        @NonNull
        public ElementTransform getImageTransform() {
            if (imageTransform == null) {
                imageTransform = new ElementTransform();
            }
            return imageTransform;
        }

        public void setImageTransform(@Nullable ElementTransform imageTransform) {
            this.imageTransform = imageTransform;
        }

        @Nullable
        public List<ImageEffect> getImageEffects() {
            return imageEffects;
        }

        public void setImageEffects(@Nullable List<ImageEffect> imageEffects) {
            this.imageEffects = imageEffects;
        }

        @Nullable
        public ElementNewFilter getFilterInfo() {
            return filterInfo;
        }

        public void setFilterInfo(@Nullable ElementNewFilter filterInfo) {
            this.filterInfo = filterInfo;
        }

        /**
         * elementRefIds gets a fresh list holding the same immutable strings. transform,
         * imageTransform, filterInfo and effectedResult are cloned, and imageEffects is rebuilt
         * with each entry cloned in the original order. Other fields, including shadows, the
         * public filter and the strings, keep the references that super.clone copied. The method
         * is protected, but the outer class can call it because both share one top-level class.
         */
        @Override
        @Nullable
        protected Image clone() {
            Image target = null;
            try {
                target = (Image) super.clone();
                if (elementRefIds != null) {
                    target.elementRefIds = new ArrayList<>();
                    target.elementRefIds.addAll(elementRefIds);
                }
                if (transform != null) {
                    target.transform = transform.clone();
                }
                if (imageTransform != null) {
                    target.imageTransform = imageTransform.clone();
                }
                if (filterInfo != null) {
                    target.filterInfo = filterInfo.clone();
                }

                if (imageEffects != null) {
                    target.imageEffects = new ArrayList<>();
                    // A source list of three effects yields a new list of three clones, so editing
                    // an effect in the copy leaves the original's effect unchanged.
                    for (ImageEffect effectV2 : imageEffects) {
                        target.imageEffects.add(effectV2.clone());
                    }
                }

                if (effectedResult != null) {
                    target.effectedResult = effectedResult.clone();
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return target;
        }
    }
}
