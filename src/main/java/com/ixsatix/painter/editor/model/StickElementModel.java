/*
 * Sticker image element. It starts editable and rotatable, with type "image" and category
 * "sticker", and is shown by StickView and drawn by StickRenderer. getImageTransform replaces the
 * inherited image transform with a pure scale from natural size to current size. setMirror
 * notifies listeners only when the value actually changes. toString covers the url and mirror flag
 * but not loop.
 */
package com.ixsatix.painter.editor.model;

import android.view.ViewGroup;

import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.ElementViewBridge;
import com.ixsatix.painter.editor.renderer.StickRenderer;
import com.ixsatix.painter.editor.view.stick.StickView;
import com.ixsatix.shadowinterface.manager.ShadowManager;

/**
 * 贴图元素的数据
 *
 */
public class StickElementModel extends ImageBoxElementModel {

    private boolean isMirror; // 是否水平镜像
    private boolean loop; // 是否循环播放
    public static final String CATEGORY = "sticker"; // 贴图

    public StickElementModel() {
        setFrozen(false);
        setLock(false);
        setDragable(true);
        setResizable(true);
        setRotatable(true);
        setType("image");
        setCategory(CATEGORY);
    }

    /**
     * 可以显示水印
     */
    @Override
    public boolean canShowWatermark() {
        return true;
    }

    @Override
    public StickElementModel clone() {
        return (StickElementModel) super.clone();
    }

    @Override
    public ElementViewBridge createElementView(ViewGroup parent) {
        StickView elementView = new StickView(parent.getContext());
        elementView.setElement(this);
        elementView.setLayoutParams(createElementViewLayoutParams());
        return elementView;
    }

    @Override
    public ElementRenderer createRenderer() {
        return new StickRenderer();
    }

    @Override
    public ElementTransform getImageTransform() {

        float nWidth = getNaturalWidth();
        float nHeight = getNaturalHeight();
        ElementTransform drawMatrix = super.getImageTransform();

        // 无natural width和height时不做缩放
        if (nWidth == 0 || nHeight == 0) {
            // With a zero natural width or height there is no ratio to compute, so the inherited
            // transform is returned unchanged.
            return drawMatrix;
        }
        // The reset discards whatever the base transform held; only the size scale remains. For
        // example, natural 200x100 shown at 100x100 scales by 0.5 and 1.
        drawMatrix.reset();
        float widthRatio = getWidth() / nWidth;
        float heightRatio = getHeight() / nHeight;
        if (!Float.isNaN(widthRatio) && !Float.isNaN(heightRatio)) {
            drawMatrix.postScale(widthRatio, heightRatio);
        } else {
            // On a NaN ratio the matrix is left as identity after the reset, and a caught
            // exception with the sizes is reported instead of throwing.
            ShadowManager.getCrashReportBridge().postCatchedException(new RuntimeException(
                            "NaN StickElementModel width = " + getWidth() + ", height = "
                                    + getHeight() + "nWidth = " + nWidth + ", nHeight" + nHeight));
        }
        return drawMatrix;
    }


    public boolean isLoop() {
        return loop;
    }

    public boolean isMirror() {
        return isMirror;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setMirror(boolean isMirror) {
        if (this.isMirror == isMirror) {
            // Returning early avoids an update notification when the value is unchanged.
            return;
        }
        this.isMirror = isMirror;
        notifyOnUpdate();
    }


    @Override
    public String toString() {
        return toStringBuilder().append(" url ").append(getUrl()).append(" isMirror ").append(isMirror).append(" }").toString();
    }

}
