/*
 * Describes an element's background fill, which can be a gradient, an image or a nine-patch, and
 * exposes it to renderers through three render-property interfaces. Size, scale and inset queries
 * are forwarded to the owning BaseElement, which is set with setElement. Image and nine-patch
 * queries are forwarded to the matching info object. Each forwarded getter returns a default of 0,
 * false, an empty string or null when its target is absent. The owner link is transient, so after
 * deserialization setElement must be called again before the size getters report anything other
 * than these defaults.
 */
package com.ixsatix.painter.core.model;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.painter.core.render.properties.gradient.GradientProperties;
import com.ixsatix.painter.core.render.properties.image.ImageRenderProperties;
import com.ixsatix.painter.core.render.properties.ninepatch.NinePatchRenderProperties;

import java.io.Serializable;

public class BackgroundEffect implements GradientProperties, ImageRenderProperties, NinePatchRenderProperties, Serializable, Cloneable {
    /**
     * enable starts as true and opacity starts at 1, so a freshly created effect is visible at
     * full strength.
     */
    private boolean enable = true;
    private String type;
    private float opacity = 1;
    private GradientInfo gradient;
    private ImageInfo image;
    private NinePatchInfo ninePatch;

    /**
     * This is a back-reference used only to answer the size and inset queries below. It is not
     * serialized, and clone leaves it pointing at the same element as the original.
     */
    private transient BaseElement element;
    public void setElement(BaseElement element) {
        this.element = element;
    }

    @Override
    public RectF getContentInset(boolean clone) {
        return element != null ? element.getContentInset(clone) : null;
    }

    @Override
    public float getDisplayHeight() {
        return element != null ? element.getDisplayHeight() : 0;
    }

    @Override
    public float getDisplayWidth() {
        return element != null ? element.getDisplayWidth() : 0;
    }

    @Override
    public float getGlobalScale() {
        // A detached effect reports a scale of 0, not 1, so callers that multiply by this value
        // get 0.
        return element != null ? element.getGlobalScale(): 0;
    }

    @Override
    public float getHeight() {
        return element != null ? element.getHeight() : 0;
    }

    @Override
    public float getHeightByMode(boolean cropMode) {
        return element != null ? element.getHeightByMode(cropMode) : 0;
    }

    @Override
    public float getWidth() {
        return element != null ? element.getWidth() : 0;
    }

    @Override
    public float getWidthByMode(boolean cropMode) {
        return element != null ? element.getWidthByMode(cropMode) : 0;
    }


    @Override
    public float getNinePatchRenderBorderWidth() {
        // The border width is always 0, even when a nine-patch is present.
        return 0;
    }

    @Override
    public float getNinePatchRenderEffectScale() {
        return ninePatch != null ? ninePatch.getEffectScale() : 0;
    }

    @Override
    public String getNinePatchRenderImageRepeat() {
        // A missing nine-patch yields an empty string for the repeat mode and URL, but null for
        // the slice.
        return ninePatch != null ? ninePatch.getImageRepeat() : "";
    }

    @Override
    public ImageSlice getNinePatchRenderImageSlice() {
        return ninePatch != null ? ninePatch.getImageSlice() : null;
    }

    @Override
    public float getNinePatchRenderNaturalHeight() {
        return ninePatch != null ? ninePatch.getNaturalHeight() : 0;
    }

    @Override
    public float getNinePatchRenderNaturalWidth() {
        return ninePatch != null ? ninePatch.getNaturalWidth() : 0;
    }

    @Override
    public String getNinePatchRenderUrl() {
        return ninePatch != null ? ninePatch.getUrl() : "";
    }

    @Override
    public void setNinePatchRenderNaturalHeight(int naturalHeight) {
        // When there is no nine-patch this is a no-op, so a reported natural size is dropped
        // instead of creating a NinePatchInfo.
        if (ninePatch != null) ninePatch.setNaturalHeight(naturalHeight);
    }

    @Override
    public void setNinePatchRenderNaturalWidth(int naturalWidth) {
        if (ninePatch != null) ninePatch.setNaturalWidth(naturalWidth);
    }

    @Override
    public GradientInfo getGradient() {
        return gradient;
    }


    @Override
    public ElementFilter getImageRenderFilter() {
        return image != null ? image.getFilter() : null;
    }

    @Override
    public int getImageRenderFilterType() {
        return image != null ? image.getFilterType() : 0;
    }

    @Override
    public float getImageRenderImageOpacity() {
        // This falls back to 0 and is separate from this effect's own opacity field, which
        // defaults to 1.
        return image != null ? image.getImageOpacity() : 0;
    }

    @Override
    public String getImageRenderMask() {
        return image != null ? image.getMask() : null;
    }

    @Override
    public int getImageRenderNaturalHeight() {
        return image != null ? image.getNaturalHeight() : 0;
    }

    @Override
    public int getImageRenderNaturalWidth() {
        return image != null ? image.getNaturalWidth() : 0;
    }

    @Override
    public float getImageRenderOpacity() {
        return image != null ? image.getOpacity() : 0;
    }

    public String getImageRenderRepeat() {
        return image != null ? image.getRepeat() : "";
    }

    @Override
    public ElementTransform getImageRenderTransform() {
        return image != null ? image.getTransform() : null;
    }

    @Override
    public String getImageRenderUrl() {
        return image != null ? image.getUrl() : "";
    }

    @Override
    public boolean isImageRenderCropMode() {
        return image != null ? image.isCropMode() : false;
    }

    @Override
    public void setImageRenderNaturalHeight(int naturalHeight) {
        // When there is no ImageInfo the value is ignored.
        if (image != null) image.setNaturalHeight(naturalHeight);
    }

    @Override
    public void setImageRenderNaturalWidth(int naturalWidth) {
        if (image != null) image.setNaturalWidth(naturalWidth);
    }

    public boolean isEnable() {
        return enable;
    }

    public String getType() {
        return type;
    }

    public float getOpacity() {
        return opacity;
    }

    public ImageInfo getImage() {
        return image;
    }

    public NinePatchInfo getNinePatch() {
        return ninePatch;
    }

    public void setGradient(GradientInfo gradient) {
        this.gradient = gradient;
    }

    public void setImage(ImageInfo image) {
        this.image = image;
    }

    public void setNinePatch(NinePatchInfo ninePatch) {
        this.ninePatch = ninePatch;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setType(String type) {
        this.type = type;
    }

    @NonNull
    @Override
    public String toString() {
        return toStringBuilder()
                .append(" }")
                .toString();
    }

    @NonNull
    protected StringBuilder toStringBuilder() {
        // The builder is returned without the closing brace so that toString, or an override, can
        // append more fields before closing it.
        return new StringBuilder()
                .append(BackgroundEffect.class.getSimpleName())
                .append(": { ")
                .append(" enable ")
                .append(enable)
                .append(" type ")
                .append(type)
                .append(" opacity ")
                .append(opacity)
                .append(" gradient ")
                .append(gradient != null ? gradient.toString() : "")
                .append(" image ")
                .append(image != null ? image.toString() : "")
                .append(" ninePatch ")
                .append(ninePatch != null ? ninePatch.toString() : "")
                ;
    }

    @Nullable
    @Override
    public BackgroundEffect clone() {
        BackgroundEffect backgroundEffect = null;
        try {
            // super.clone copies fields shallowly, so the three info objects are cloned below to
            // keep edits to the copy from reaching the original. The result is null only if
            // super.clone throws.
            backgroundEffect = (BackgroundEffect) super.clone();
            if (gradient != null) {
                backgroundEffect.setGradient(gradient.clone());
            }
            if (image != null) {
                backgroundEffect.setImage(image.clone());
            }
            if (ninePatch != null) {
                backgroundEffect.setNinePatch(ninePatch.clone());
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return backgroundEffect;
    }
}
