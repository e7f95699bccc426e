/*
 * Draws a background as exactly one of an image, a gradient or a solid color, chosen in that
 * priority. Sub-renderers are created lazily and reused across setElement calls. Without an image
 * URL, setElement sets up the gradient or color renderer and reports success at once. With a URL,
 * it loads the image asynchronously and reports success or failure on the main thread. drawCover
 * adds a watermark overlay only while the edit guard is interactive and the model enables the
 * watermark.
 */
package com.ixsatix.painter.editor.renderer;

import android.text.TextUtils;

import com.ixsatix.painter.core.edit.EditGuard;
import com.ixsatix.painter.core.exception.DataException;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.paint.render.ElementLoadListener;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.render.pattern.WatermarkRenderer;
import com.ixsatix.painter.editor.model.BackgroundElementModel;
import com.ixsatix.painter.editor.renderer.primary.alpha.AlphaBackgroundRenderer;
import com.ixsatix.painter.editor.renderer.primary.color.ColorRenderer;
import com.ixsatix.painter.editor.renderer.primary.gradient.GradientRenderer;
import com.ixsatix.painter.editor.renderer.primary.image.ImageRenderer;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import javax.annotation.Nullable;

/**
 * 背景渲染器
 *
 */
public class BackgroundRenderer extends ElementRenderer<BackgroundElementModel> {
    /**
     * Each sub-renderer stays null until its mode is first used. After that it is kept and updated
     * through setInfo.
     */
    @Nullable
    private ColorRenderer mColorRenderer;
    @Nullable
    private ImageRenderer mImageRenderer;
    @Nullable
    private AlphaBackgroundRenderer mAlphaBackgroundRenderer;
    @Nullable
    private GradientRenderer mGradientRenderer;

    /**
     * The pending image load, disposed before a new one starts so a stale load stops reporting.
     */
    @Nullable
    private Disposable mImageDisposable;

    /**
     * Rebound to the current model on every drawCover call.
     */
    private WatermarkRenderer<BackgroundElementModel> mFullscreenElementCoverRenderer = new WatermarkRenderer<>();

    private boolean hasImageUrl() {
        return mElementModel != null && !TextUtils.isEmpty(mElementModel.getUrl());
    }

    private boolean hasGradient() {
        // A gradient counts only when it has stops.
        return mElementModel != null && mElementModel.getGradient() != null && mElementModel.getGradient().hasStops();
    }

    private boolean hasColor() {
        return mElementModel != null && !TextUtils.isEmpty(mElementModel.getColor());
    }

    @Override
    public void draw(CanvasWrapper canvasWrapper) {
        if (mElementModel == null) {
            return;
        }

        // Image mode needs both the renderer and a URL. The alpha background is drawn first,
        // beneath the image.
        if (mImageRenderer != null && hasImageUrl()) {
            if ((mAlphaBackgroundRenderer != null)) {
                mAlphaBackgroundRenderer.draw(canvasWrapper);
            }
            mImageRenderer.draw(canvasWrapper);
        } else if (mGradientRenderer != null && hasGradient()) {
            mGradientRenderer.draw(canvasWrapper);
        } else if (mColorRenderer != null && hasColor()) {
            mColorRenderer.draw(canvasWrapper);
        }
    }

    @Override
    public void drawCover(CanvasWrapper canvasWrapper) {
        if (!EditGuard.getInstance().isInteractive()) {
            return;
        }
        if (mElementModel == null || !mElementModel.isWatermarkEnable()) {
            return;
        }
        mFullscreenElementCoverRenderer.bind(mIsGenerate, mElementModel);
        mFullscreenElementCoverRenderer.draw(canvasWrapper);
    }

    @Override
    public void setElement(boolean isGenerate, BackgroundElementModel element, ElementLoadListener listener) {
        mIsGenerate = isGenerate;
        mElementModel = element;

        // Without an image, a gradient is preferred over a color. With neither, nothing is set up
        // and draw paints nothing, because draw checks the model rather than which renderers
        // exist.
        if (!hasImageUrl()) {
            if (hasGradient()) {
                if (mGradientRenderer == null) {
                    mGradientRenderer = new GradientRenderer(mIsGenerate, mElementModel);
                } else {
                    mGradientRenderer.setInfo(mElementModel);
                }
            } else if (hasColor()) {
                if (mColorRenderer == null) {
                    mColorRenderer = new ColorRenderer(mIsGenerate, mElementModel);
                } else {
                    mColorRenderer.setInfo(mElementModel);
                }
            }
            listener.onLoadSuccess();
            return;
        }
        if (mImageRenderer == null) {
            mImageRenderer = new ImageRenderer(mIsGenerate);
        }
        if (mAlphaBackgroundRenderer == null) {
            // Created with the element present on the first image load; this method does not hand
            // it later elements.
            mAlphaBackgroundRenderer = new AlphaBackgroundRenderer(mIsGenerate, element);
        }

        if (mImageDisposable != null) {
            mImageDisposable.dispose();
        }

        // setInfo returns an observable, and its result is handled on the main thread.
        mImageRenderer.setInfo(element, null).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {

            @Override
            public void onSubscribe(Disposable d) {
                mImageDisposable = d;
            }

            @Override
            public void onNext(Object data) {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the alpha background is not marked as loaded.
                listener.onLoadFail(new DataException(2203, "background image load failed"));
            }

            @Override
            public void onComplete() {
                // The alpha background is marked as loaded before success is reported.
                mAlphaBackgroundRenderer.setContentLoadSuccess(true);
                listener.onLoadSuccess();
            }
        });
    }
}
