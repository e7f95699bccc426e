/*
 * Models a nine-patch image element: a URL, slice insets, the natural image size and a repeat
 * mode, all exposed to the renderer through the NinePatchRenderProperties methods. fixValues
 * converts legacy content that has only a stretch point into an ImageSlice. effectScale builds up
 * each parent scale and direct scale applied to the element. Change detection checks the slice,
 * URL and natural size before it falls back to comparing toString text.
 */
package com.ixsatix.painter.editor.model;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ImageSlice;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.render.properties.ninepatch.NinePatchRenderProperties;
import com.ixsatix.painter.core.view.ElementViewBridge;
import com.ixsatix.painter.editor.renderer.NinePatchRenderer;
import com.ixsatix.painter.editor.util.ElementSizeUtil;
import com.ixsatix.painter.editor.view.ninepatch.NinePatchView;

import java.io.Serializable;

/**
 * 九宫格图片元素
 */

public class NinePatchElementModel extends BaseElement implements NinePatchRenderProperties {
    public static final String TYPE = "ninePatch";
    /**
     * Values for imageRepeat; the field starts as stretch.
     */
    public static final String TYPE_IMAGE_STRETCH = "stretch";
    public static final String TYPE_IMAGE_ROUND = "round";
    public static final String TYPE_IMAGE_REPEAT = "repeat";

    /**
     * 媒体的网络地址
     */
    private String url;
    /**
     * 九宫格边框宽度
     */
    private transient float borderWidth;
    /**
     * 九宫格切片
     */
    private ImageSlice imageSlice;
    /**
     * 设置九宫格原始宽
     */
    private int naturalWidth;
    /**
     * 设置九宫格原始高
     */
    private int naturalHeight;
    /**
     * 图片缩放比例
     */
    private float effectScale;


    /**
     * naturalWidth、naturalHeight 未设置时使用的尺寸
     */
    private int originWidth;
    /**
     * getNaturalHeight returns this when naturalHeight is zero or negative; originWidth serves the
     * width in the same way.
     */
    private int originHeight;


    /**
     * 图片平铺模式：stretch 拉伸、round、repeat 重复
     */
    private String imageRepeat = TYPE_IMAGE_STRETCH;

    /**
     * 旧素材的拉伸点，在 fixValues 中转换为 imageSlice
     */
    private StretchPoint stretchPoint;

    public NinePatchElementModel() {
        super();
        setType(TYPE);
    }


    @Override
    public ElementViewBridge createElementView(ViewGroup parent) {
        NinePatchView cornerFrameView = new NinePatchView(parent.getContext());
        cornerFrameView.setElement(this);
        cornerFrameView.setLayoutParams(createElementViewLayoutParams());
        return cornerFrameView;
    }

    @Override
    public boolean areContentDifferent(ElementContent content) {
        if (content instanceof NinePatchElementModel) {
            NinePatchElementModel model = (NinePatchElementModel) content;
            // A change counts if only one of the two elements has a slice.
            if ((getImageSlice() == null && model.getImageSlice() != null)
                    || (getImageSlice() != null && model.getImageSlice() == null)
            ) {
                return true;
            } else if (getImageSlice() != null && !getImageSlice().equalsValue(model.getImageSlice())) {
                return true;
            } else if (!TextUtils.equals(getUrl(), model.getUrl())) {
                return true;
            } else if (getNaturalWidth() != model.getNaturalWidth()) {
                return true;
            } else if (getNaturalHeight() != model.getNaturalHeight()) {
                return true;
            } else {
                // Last check: the full text comparison catches any other field that toString
                // includes.
                return !toString().equals(model.toString());
            }
        }
        // Content of any other type always counts as different.
        return true;
    }

    @Override
    public NinePatchElementModel clone() {
        NinePatchElementModel clone = (NinePatchElementModel) super.clone();
        // Clones the slice so that editing it on the copy cannot change this element's slice; a
        // null slice stays null.
        if (imageSlice != null) {
            clone.imageSlice = imageSlice.clone();
        }
        return clone;
    }

    @Override
    public void fixValues() {
        super.fixValues();

        StretchPoint stretchPoint = getStretchPoint();
        // Runs only when no slice exists yet, and clears stretchPoint afterwards, so a second
        // fixValues does nothing. Left/top equal the point, and right/bottom are the pixels left
        // past it: natural width 100 and x 30 give right 100 - 30 - 1 = 69.
        if (getImageSlice() == null && stretchPoint != null) {
            ImageSlice imageSlice = new ImageSlice();
            imageSlice.setLeft(stretchPoint.getX());
            imageSlice.setTop(stretchPoint.getY());
            imageSlice.setRight(getNaturalWidth() - stretchPoint.getX() - 1);
            imageSlice.setBottom(getNaturalHeight() - stretchPoint.getY() - 1);
            setImageSlice(imageSlice);
            setStretchPoint(null);
        }

    }

    @Override
    public ElementRenderer createRenderer() {
        return new NinePatchRenderer();
    }


    private void setStretchPoint(StretchPoint stretchPoint) {
        this.stretchPoint = stretchPoint;
    }

    private StretchPoint getStretchPoint() {
        return stretchPoint;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public String getImageRepeat() {
        return imageRepeat;
    }

    public ImageSlice getImageSlice() {
        return imageSlice;
    }

    public void setImageSlice(ImageSlice imageSlice) {
        this.imageSlice = imageSlice;
    }

    /**
     * 默认为拉伸模式
     */
    public void setImageRepeat(String imageRepeat) {
        this.imageRepeat = imageRepeat;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * setBorderWidth only stores the value; this method also calls notifyOnUpdate.
     */
    public void updateBorderWidth(float borderWidth) {
        setBorderWidth(borderWidth);
        notifyOnUpdate();
    }

    public float getEffectScale() {
        // An unset or non-positive value reads as 1, so scaling starts from 1: a stored 0 scaled
        // by 1.5 becomes 1.5.
        return effectScale <= 0 ? 1 : effectScale;
    }

    public void setEffectScale(float effectScale) {
        this.effectScale = effectScale;
    }

    /**
     * 按比例更新图片缩放比例
     */
    private void applyScale(float scaleRatio) {
        // Multiplies the clamped value from the getter, not the raw field.
        setEffectScale(getEffectScale() * scaleRatio);
    }

    @Override
    public boolean onParentScale(float scaleX, float scaleY) {
        boolean applied = super.onParentScale(scaleX, scaleY);
        if (applied) {
            // Only the horizontal factor goes into effectScale, and only when the base class
            // applied the scale.
            applyScale(scaleX);
        }
        return applied;
    }

    @Override
    public float onScale(float scaleRatio, float pivotX, float pivotY, boolean check) {
        float appliedScale = super.onScale(scaleRatio, pivotX, pivotY, check);
        // effectScale is multiplied by the requested ratio; the return value is whatever the base
        // class reports.
        applyScale(scaleRatio);
        return appliedScale;
    }

    @Override
    protected float[] fixSize(float newWidth, float newHeight) {
        // 按全局缩放比修正尺寸
        return ElementSizeUtil.fitSize(newWidth, newHeight, getGlobalScale());
    }

    public float getNaturalHeight() {
        // Falls back to originHeight when naturalHeight is zero or negative; getNaturalWidth does
        // the same with originWidth.
        return naturalHeight <= 0 ? originHeight : naturalHeight;
    }

    public void setNaturalHeight(int naturalHeight) {
        this.naturalHeight = naturalHeight;
    }

    public float getNaturalWidth() {
        return naturalWidth <= 0 ? originWidth : naturalWidth;
    }

    public void setNaturalWidth(int naturalWidth) {
        this.naturalWidth = naturalWidth;
    }

    @Override
    public void setNinePatchRenderNaturalHeight(int naturalHeight) {
        // The render-property methods call the model accessors, so the renderer sees the same
        // fallbacks, such as origin size for the natural size and 1 for an unset effectScale.
        setNaturalHeight(naturalHeight);
    }

    @Override
    public void setNinePatchRenderNaturalWidth(int naturalWidth) {
        setNaturalWidth(naturalWidth);
    }

    @Override
    public float getNinePatchRenderBorderWidth() {
        return getBorderWidth();
    }

    @Override
    public String getNinePatchRenderImageRepeat() {
        return getImageRepeat();
    }

    @Override
    public ImageSlice getNinePatchRenderImageSlice() {
        return getImageSlice();
    }

    @Override
    public float getNinePatchRenderEffectScale() {
        return getEffectScale();
    }

    @Override
    public float getNinePatchRenderNaturalWidth() {
        return getNaturalWidth();
    }

    @Override
    public float getNinePatchRenderNaturalHeight() {
        return getNaturalHeight();
    }

    @Override
    public String getNinePatchRenderUrl() {
        return getUrl();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Legacy stretch coordinates in the same units as the natural size; only fixValues reads them,
     * turning them into an ImageSlice.
     */
    public static class StretchPoint implements Serializable {
        private float x;
        private float y;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
    }
}
