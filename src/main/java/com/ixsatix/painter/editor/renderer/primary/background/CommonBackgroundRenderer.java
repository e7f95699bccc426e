/*
 * Composes a background from up to three layers: an effect (image, gradient or nine-patch), a
 * solid colour used only when no effect is enabled, and a border drawn on top. setInfo must run
 * before draw, because both read the stored properties. setInfo creates or updates each child
 * renderer and reports progress to the listener. The listener waits for two signals, effect and
 * border, and fires its completion hook once both have arrived. Child renderers are created lazily
 * and reused on later setInfo calls.
 */
package com.ixsatix.painter.editor.renderer.primary.background;

import android.text.TextUtils;

import com.ixsatix.painter.core.render.properties.background.BackgroundProperties;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.editor.renderer.primary.BasePrimaryRender;
import com.ixsatix.painter.editor.renderer.primary.border.BorderRenderer;
import com.ixsatix.painter.editor.renderer.primary.color.ColorRenderer;
import com.ixsatix.painter.editor.renderer.primary.gradient.GradientRenderer;
import com.ixsatix.painter.editor.renderer.primary.image.ImageRenderer;
import com.ixsatix.painter.editor.renderer.primary.ninepatch.NinePatchBaseRenderer;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class CommonBackgroundRenderer extends BasePrimaryRender {
    private ImageRenderer mImageRenderer;
    private GradientRenderer mGradientRenderer;
    private NinePatchBaseRenderer mNinePatchRenderer;
    private ColorRenderer mColorRenderer;
    private BorderRenderer mBorderRenderer;

    /**
     * setInfo calls this unconditionally, so a null listener fails there.
     */
    private CommonBackgroundLoadListener mListener;
    /**
     * Subscription of the current image load, kept so the next image setInfo can cancel it.
     */
    private Disposable mImageDisposable;

    public interface BackgroundLoadListener {
        void onBackgrounLoadComplete();

        void onBackgroundEffectLoaded();

        void onBorderLoaded();
    }

    /**
     * Default listener that combines the two per-part signals; subclasses override
     * onBackgrounLoadComplete to act on completion.
     */
    public static class CommonBackgroundLoadListener implements BackgroundLoadListener {
        boolean isBackgroundEffectLoaded = false;
        boolean isBorderLoaded = false;

        /**
         * Completion fires only when both flags are true, whichever order the signals arrive in.
         */
        private void checkAllResourceLoaded() {
            if (isBackgroundEffectLoaded && isBorderLoaded) {
                onBackgrounLoadComplete();
            }
        }

        @Override
        public void onBackgrounLoadComplete() {

        }

        @Override
        public void onBackgroundEffectLoaded() {
            isBackgroundEffectLoaded = true;
            checkAllResourceLoaded();
        }

        @Override
        public void onBorderLoaded() {
            isBorderLoaded = true;
            checkAllResourceLoaded();
        }
    }

    private BackgroundProperties mInfo;

    public CommonBackgroundRenderer(boolean isGenerate) {
        super(isGenerate);
    }

    /**
     * An effect counts only when it is present, enabled and has a non-empty type; the colour path
     * checks the negation, so colour never applies while an effect does.
     */
    private boolean hasBackgroundEffect() {
        return mInfo.getBackgroundEffectInfo() != null && mInfo.getBackgroundEffectInfo().isEnable() && !TextUtils.isEmpty(mInfo.getBackgroundEffectInfo().getType());
    }

    /**
     * Same three-part test as for the effect, applied to the border info.
     */
    private boolean hasBorder() {
        return mInfo.getBorderInfo() != null && mInfo.getBorderInfo().isEnable() && !TextUtils.isEmpty(mInfo.getBorderInfo().getType());
    }

    /**
     * Order matters: the effect or colour is painted first, then the border over them.
     */
    @Override
    public void draw(CanvasWrapper canvas) {
        drawBackgroundEffect(canvas);
        drawBackgroundColor(canvas);
        drawBorder(canvas);
    }

    private void drawBackgroundEffect(CanvasWrapper canvas) {
        if (!hasBackgroundEffect()) {
            return;
        }
        // Types other than these three draw nothing, and a matching renderer is still null if
        // setInfo never saw that type.
        switch (mInfo.getBackgroundEffectInfo().getType()) {
            case "image":
                if (mImageRenderer != null) {
                    mImageRenderer.draw(canvas);
                }
                break;
            case "gradient":
                if (mGradientRenderer != null) {
                    mGradientRenderer.draw(canvas);
                }
                break;
            case "ninePatch":
                if (mNinePatchRenderer != null) {
                    mNinePatchRenderer.draw(canvas);
                }
                break;
        }
    }

    private void drawBackgroundColor(CanvasWrapper canvas) {
        if (hasBackgroundEffect()) {
            return;
        }
        // A null or empty colour string skips this layer.
        if (TextUtils.isEmpty(mInfo.getSoildColor())) {
            return;
        }
        if (mColorRenderer != null) {
            mColorRenderer.draw(canvas);
        }
    }

    private void drawBorder(CanvasWrapper canvas) {
        if (mBorderRenderer != null && hasBorder()) {
            mBorderRenderer.draw(canvas);
        }
    }

    /**
     * The effect is set up before colour and border, and each step reads the freshly stored mInfo.
     */
    public void setInfo(BackgroundProperties info, CommonBackgroundLoadListener listener) {
        this.mInfo = info;
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        mListener = listener;
        setBackgroundEffect();
        setBackgroundColor();
        setBorder();
    }

    private void setBackgroundColor() {
        if (hasBackgroundEffect()) {
            return;
        }
        if (TextUtils.isEmpty(mInfo.getSoildColor())) {
            return;
        }
        // Reuse keeps one ColorRenderer across updates; only its properties are replaced.
        if (mColorRenderer == null) {
            mColorRenderer = new ColorRenderer(mIsGenerate, mInfo);
        } else {
            mColorRenderer.setInfo(mInfo);
        }
    }

    /**
     * The effect is reported loaded at once when there is none or it is a gradient, and when the
     * stream completes or fails for images. The listener is handed to the nine-patch renderer. An unrecognised
     * type reports nothing, so completion never fires.
     */
    private void setBackgroundEffect() {
        if (!hasBackgroundEffect()) {
            mListener.onBackgroundEffectLoaded();
            return;
        }
        switch (mInfo.getBackgroundEffectInfo().getType()) {
            case "image":
                if (mImageRenderer == null) {
                    mImageRenderer = new ImageRenderer(mIsGenerate);
                }
                // Cancels any earlier image load so that its termination cannot signal for the new
                // properties.
                if (mImageDisposable != null) {
                    mImageDisposable.dispose();
                }
                // Callbacks are delivered on the Android main thread; emitted items are ignored,
                // and only termination signals the listener.
                mImageRenderer.setInfo(mInfo.getBackgroundEffectInfo(), null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Stored here because subscribe with an Observer returns nothing.
                                mImageDisposable = d;
                            }

                            @Override
                            public void onNext(Object o) {
                            }

                            @Override
                            public void onError(Throwable e) {
                                mListener.onBackgroundEffectLoaded();
                            }

                            @Override
                            public void onComplete() {
                                mListener.onBackgroundEffectLoaded();
                            }
                        });
                break;
            case "gradient":
                if (mGradientRenderer == null) {
                    mGradientRenderer = new GradientRenderer(mIsGenerate, mInfo.getBackgroundEffectInfo());
                } else {
                    mGradientRenderer.setInfo(mInfo.getBackgroundEffectInfo());
                }
                mListener.onBackgroundEffectLoaded();
                break;
            case "ninePatch":
                if (mNinePatchRenderer == null) {
                    mNinePatchRenderer = new NinePatchBaseRenderer(mIsGenerate);
                }
                // No signal is sent at this point; any effect-loaded report has to come through
                // the listener passed on.
                mNinePatchRenderer.setInfo(mInfo.getBackgroundEffectInfo(), mListener);
                break;
        }
    }

    private void setBorder() {
        if (hasBorder()) {
            if (mBorderRenderer == null) {
                mBorderRenderer = new BorderRenderer(mIsGenerate, mInfo);
            } else {
                mBorderRenderer.setInfo(mInfo);
            }
        }
        // Reported even when there is no border, so in that case completion depends only on the
        // effect.
        mListener.onBorderLoaded();
    }
}
