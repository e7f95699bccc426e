/*
 * Base class for drawing one element model onto a CanvasWrapper. Subclasses supply draw, while
 * this class handles positioning through transform, clipping, alpha layering and the cover mark.
 * setElement binds the model, a generate flag and a load listener, and the flag decides whether
 * sizes come from the model or from the attached BaseElementView. drawElementWhenLoadSuccess is
 * the full draw path and calls destroy at the end. clone is shallow, so a clone shares the cover
 * renderer, view and listener until setElementReference swaps its model.
 */
package com.ixsatix.painter.core.paint.render;

import android.graphics.RectF;

import com.ixsatix.painter.core.edit.EditGuard;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.paint.export.GDElementExporter;
import com.ixsatix.painter.core.render.pattern.TiledPatternRenderer;
import com.ixsatix.painter.core.view.BaseElementView;
import com.evrinia.daydaytobusiness.refactor.AppConfig;

import java.io.File;

public abstract class ElementRenderer<T extends BaseElement> implements Cloneable {

    /**
     * Computed once when the class loads, from AppConfig's download directory.
     * generateImageUrlWhenLoadSuccess names each PNG under it by the current millisecond time.
     */
    public static final String IMAGE_URL_PATH_DIR = AppConfig.getInstance().downloadDir
            + File.separator + "painterCore" + File.separator + "imageUrl";

    private ElementLoadListener mLoadListener;
    /**
     * Public and may be null; every method here checks it before use.
     */
    public T mElementModel;

    /**
     * 用于封面标识
     */
    private TiledPatternRenderer<T> mElementCoverMarkRenderer;


    /**
     * 标识是否在编辑器中进行操作
     */
    public boolean mIsGenerate;
    /**
     * Source of the size in non-generate mode; when no view is attached, the view sizes read as 0.
     */
    private BaseElementView mElementView;

    /**
     * Each new renderer gets its own cover renderer, but clones share the original's.
     */
    public ElementRenderer() {
        mElementCoverMarkRenderer = new TiledPatternRenderer<>();
    }


    public T getElementModel() {
        return mElementModel;
    }

    public void drawElementWhenLoadSuccess(CanvasWrapper canvas) {
        if (mElementModel == null) {
            return;
        }
        // The outer save and restore undo the transform and clip, so later draws on the same
        // canvas are unaffected.
        canvas.getDelegate().save();
        final ScaleParams scaleParams = new ScaleParams(1.0f, 1.0f);
        transform(canvas, scaleParams);

        // The clip is applied after transform, in element-local coordinates, so it starts at 0,0
        // and uses the element's width and height.
        if (mElementModel.isClipBounds()) {
            final RectF elementRectInParent = mElementModel.getElementRectInParent(false, new RectF());
            canvas.getDelegate().clipRect(0,0, elementRectInParent.width(),elementRectInParent.height());
        }
        Integer saveCount = null;
        final int alpha = mElementModel.getAlpha();
        // A layer is added only for partial alpha; at 255 the content is drawn straight onto the
        // canvas.
        if (alpha != 255) {
            saveCount = canvas.getDelegate().saveClipBounds(alpha);
        }
        draw(canvas);
        drawCover(canvas);
        if (saveCount != null) {
            canvas.getDelegate().restoreToCount(saveCount);
        }
        canvas.getDelegate().restore();
        // destroy runs after every draw through this path; the base version does nothing.
        destroy();
    }

    /**
     * Runs synchronously on the calling thread, with alpha and cover off. The returned result is
     * not kept, but exportBitmap sets or clears the model's image URL.
     */
    public void generateImageUrlWhenLoadSuccess() {
        if (mElementModel != null && mElementModel.checkNeedGenerateImageUrl()) {
            GDElementExporter.exportBitmap(
                    this,
                    IMAGE_URL_PATH_DIR + File.separator + System.currentTimeMillis() + ".png",
                    false,
                    false);
        }
    }


    public void destroy() {

    }

    public abstract void draw(final CanvasWrapper canvas);

    public void drawCover(CanvasWrapper canvas) {
        // 开关未开启时不绘制封面标识
        if(!EditGuard.getInstance().isInteractive()) {
            return;
        }
        if (mElementModel != null
                && mElementModel.isWatermarkEnable()
                && mElementModel.canShowWatermark()) {
            mElementCoverMarkRenderer.bind(mIsGenerate, mElementModel);
            mElementCoverMarkRenderer.draw(canvas);
        }
    }

    /**
     * Replaces only the model and keeps the generate flag and listener; GDElementExporter uses it
     * on a cloned renderer.
     */
    public void setElementReference(T reference) {
        mElementModel = reference;
    }

    /**
     * Only stores the three values; the listener is kept for getLoadListener.
     */
    public void setElement(final boolean generate, final T model, final ElementLoadListener listener) {
        this.mIsGenerate = generate;
        this.mElementModel = model;
        this.mLoadListener = listener;
    }

    public float getElementWidth(){
        if (mElementModel != null) {
            // Generate mode uses the model size and other modes use the display size; with no
            // model the result is 0.
            return mIsGenerate ? mElementModel.getWidth() : mElementModel.getDisplayWidth();
        }
        return 0f;
    }

    public float getElementHeight(){
        if (mElementModel != null) {
            return mIsGenerate ? mElementModel.getHeight() : mElementModel.getDisplayHeight();
        }
        return 0f;
    }

    public ElementLoadListener getLoadListener() {
        return mLoadListener;
    }

    /**
     * A null res gets a new RectF. With a model, the rect starts at 0,0 and has the element rect's
     * size in generate mode, or the view's size otherwise. With no model, res is returned
     * unchanged.
     */
    public RectF getDrawRectF(RectF res) {
        if (res == null) {
            res = new RectF();
        }
        if (mElementModel == null) {
            return res;
        }
        if (mIsGenerate) {
            res = mElementModel.getElementRectInParent(false, res);
            res.set(0,0, res.width(),res.height());
        }else {
            res.set(0,0 , getViewWidth(), getViewHeight());
        }
        return res;
    }

    /**
     * Moves to the element's centre in the parent and applies the model matrix there, so rotation
     * and scale pivot on the centre. It then shifts back by half the size, so drawing starts at
     * the element's top-left. Example: a rect (10,20,110,70) translates to (60,45), applies the
     * matrix, then translates by (-50,-25).
     */
    public void transform(final CanvasWrapper c, final ScaleParams widthScale) {
        if (mElementModel == null) {
            return;
        }
        // 平移到元素中心
        final RectF rectF = mElementModel.getElementRectInParent(false, new RectF());
        c.getDelegate().translate(rectF.centerX(), rectF.centerY());
        c.getDelegate().concat(mElementModel.getTransformMatrixCopy());
        // 模型收到transform影响, 中心点被改变，所以需要回正相对父容器的中心点
        c.getDelegate().translate(-rectF.width() / 2.0F, -rectF.height() / 2.0F);
    }

    public void setElementView(final BaseElementView mElementView) {
        this.mElementView = mElementView;
    }

    public int getViewWidth() {
        if (mElementView == null) {
            return 0;
        } else {
            return mElementView.getWidth();
        }
    }

    public int getViewHeight() {
        if (mElementView == null) {
            return 0;
        } else {
            return mElementView.getHeight();
        }
    }

    /**
     * Shallow Object.clone: the model, view, listener and cover renderer references are shared
     * with the original.
     */
    @Override
    public ElementRenderer clone() throws CloneNotSupportedException {
        return (ElementRenderer) super.clone();
    }

    public static class ScaleParams {
        public float scaleX;
        public float scaleY;

        ScaleParams(final float scaleX, final float scaleY) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
        }
    }


}
