/*
 * Renders an image-box element. setElement loads the content bitmap, and the mask bitmap when the
 * model has one, on the io scheduler, and tells an ElementLoadListener once both are in place.
 * draw then composes them onto a canvas. drawResultBitmap builds a matrix from the image's natural
 * size, the editor's global scale and the model's image transform, and the mode helpers layer fill
 * color, content and mask. When enabled image effects exist, draw first renders into an offscreen
 * result bitmap, hands it to native code for bounds and effects, and caches the compound output.
 * ImageLoadCallback and MaskLoadCallback write load results back into the shared bitmap fields and
 * complete each load's emitter.
 */
package com.ixsatix.painter.editor.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.SerializeUtils;
import com.ixsatix.painter.core.bitmap.BitmapUtils;
import com.ixsatix.painter.core.exception.DataException;
import com.ixsatix.painter.core.geometry.EnvironmentChecker;
import com.ixsatix.painter.core.geometry.MatrixValues;
import com.ixsatix.painter.core.graphics.CanvasApi;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.graphics.GDPaint;
import com.ixsatix.painter.core.model.ElementFilter;
import com.ixsatix.painter.core.model.ImageEffect;
import com.ixsatix.painter.core.paint.render.ElementLoadListener;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.editor.EditorManager;
import com.ixsatix.painter.editor.R;
import com.ixsatix.painter.editor.cache.BitmapCallback;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.util.CGRect;
import com.ixsatix.painter.editor.util.ElementSizeUtil;
import com.ixsatix.painter.editor.util.ImageFilterUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Keeps loaded bitmaps between setElement calls so an unchanged URL can skip reloading. It also
 * keeps the mask, filter and effects of the last draw, which decide whether the cached compound
 * bitmap still matches the model.
 */
public class ImageBoxRenderer<T extends ImageBoxElementModel> extends ElementRenderer<T> {

    private final static String TAG = "ImageBoxRenderer";
    /**
     * Limit passed to BitmapUtils.shrinkSizeToArea when sizing the offscreen result bitmap that
     * image effects are applied to.
     */
    public static final int IMAGE_EFFECT_BITMAP_MAX_SIZE = 1400;

    private final GDPaint mPaint = new GDPaint();
    private final GDPaint mCropMaskCoverPaint = new GDPaint();
    /**
     * Receives the effect bounds from fastComputeBounds in result-bitmap pixels. draw empties it
     * before each computation and treats an empty rect as nothing to draw with effects.
     */
    private CGRect mCGRect = new CGRect();
    /**
     * Filter as of the last draw. Together with mMaskUrl it lets isSameMask tell whether the
     * loaded mask and the compound bitmap still match the model.
     */
    private ElementFilter mLastElementFilter;

    /**
     * Decoded content bitmap, after any filter from setElementFilter. setElement keeps it when the
     * model URL equals mLastBitmapUrl and clears it otherwise.
     */
    @Nullable
    Bitmap mBitmap;
    /**
     * Used only when image effects are drawn. setElement nulls it so the next effect draw
     * recreates it together with mResultCanvas.
     */
    @Nullable
    private Bitmap mResultBitmap; // 当前画布的 bitmap
    /**
     * Output of applyImageEffct, drawn into mCompoundRect. While a gesture runs or a load is
     * pending, it is redrawn as it is, without another native effect pass.
     */
    @Nullable
    private Bitmap mCompoundBitmap; // 当前画布合成的 bitmap
    /**
     * Solid fill-color bitmap sized like the decoded content, so the same matrix places it exactly
     * under the content. It is null when the model has no fill color.
     */
    @Nullable
    private Bitmap mColorBitmap;
    private CanvasWrapper mResultCanvas;
    @Nullable
    private Bitmap mMaskBitmap;
    /**
     * Mask URL as of the last draw, compared by isSameMask.
     */
    private String mMaskUrl;

    /**
     * Element bounds moved to the origin by drawResultBitmap. drawContentBitmap reads its size to
     * fit the default image when the URL is empty.
     */
    private final RectF mDrawRectF = new RectF();
    private final RectF mImageInitRectF = new RectF();
    private final RectF mMaskRectF = new RectF();
    /**
     * Destination of the compound bitmap on the target canvas, in canvas units after scaling the
     * effect bounds.
     */
    private RectF mCompoundRect = new RectF();
    @Nullable
    private String mLastBitmapUrl;
    /**
     * Effects as of the last native pass, compared by isSameImageEffect.
     */
    private List<ImageEffect> mLastImageEffect;
    /**
     * True from setElement until the merged loads complete, so draws in that window show the
     * previous compound bitmap instead of re-running effects on half-loaded data.
     */
    private boolean isReuseCompoundBitmap;
    /**
     * Reused by each drawResultBitmap call and reset at its start.
     */
    private final Matrix mImageMatrix = new Matrix();

    public static native void fastComputeBoundsBySize(int width, int height, List<ImageEffect> imageEffectList, CGRect cgRect);

    static {
        try {
            System.loadLibrary("GDCanvasView");
        } catch (Exception e) {
            Log.e(TAG, "Error occurred. loading native library failed!" + e.toString());
        }
    }

    public ImageBoxRenderer() {
        init();
    }

    /**
     * mPaint is shared by every draw path, and each path saves and restores its alpha or xfermode
     * around use. The cover paint fills the area outside the mask in crop mode.
     */
    private void init() {
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setStrokeJoin(GDPaint.Join.ROUND);
        mPaint.setStrokeCap(GDPaint.Cap.ROUND);

        mCropMaskCoverPaint.setAntiAlias(true);
        mCropMaskCoverPaint.setColor(Integer.valueOf(IxsatixApplication.getApplication().getResources().getColor(R.color.editor_image_box_element_cover_color)));
        mCropMaskCoverPaint.setStyle(GDPaint.Style.FILL);
    }

    /**
     * Must run before draw, which casts and reads mElementModel. It starts the mask load and the
     * image load in parallel and calls onLoadSuccess only from onComplete. A color-background
     * model loads nothing and succeeds at once.
     */
    @Override
    public void setElement(boolean isGenerate, T model, final ElementLoadListener listener) {
        mIsGenerate = isGenerate;
        mElementModel = model;

        isReuseCompoundBitmap = true;
        if (!model.hasFillColor()) {
            mColorBitmap = null;
        }
        //复用上一次的mBitmap
        if (!TextUtils.equals(mLastBitmapUrl, model.getUrl())) {
            mBitmap = null;
            mLastBitmapUrl = model.getUrl();
        }
        // 不加载图片
        if (model.isColorBackgroundType()) {
            log("");
            mBitmap = null;
            mColorBitmap = null;
            mMaskBitmap = null;
            listener.onLoadSuccess();
            return;
        }

        List<Observable<Object>> observables = new ArrayList<>();

        // Dropping the result bitmap makes the next effect draw allocate it again at the current
        // element size.
        mResultBitmap = null;
        // An existing mask bitmap survives only when the mask URL and filter match the last draw.
        // The mask is reloaded in both cases, and its callback replaces the bitmap.
        if (model.hasMask()) {
            if (!isSameMask()) {
                mMaskBitmap = null;
            }
            observables.add(loadMaskBitmap(listener));
        } else {
            mMaskBitmap = null;
        }
        observables.add(loadImageBitmap(model, listener));

        // merge subscribes to both loads at once, and onComplete fires only after every emitter
        // completes. The callbacks complete on failure as well, so a failed load sends onLoadFail
        // and then reaches a check that skips onLoadSuccess while a needed bitmap is still
        // missing.
        Observable.merge(observables)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when a fetch method throws, since the callbacks report their own
                        // failures and still complete normally.
                        listener.onLoadFail(new DataException(2203, "ImageBoxRenderer load failed", e));
                    }

                    @Override
                    public void onComplete() {
                        isReuseCompoundBitmap = false;
                        checkBitmapsLoaded(listener);
                    }
                });
    }

    /**
     * Calls onLoadSuccess only when isBitmapsLoaded holds. Otherwise it does nothing, leaving the
     * listener with whatever a callback already reported.
     */
    private void checkBitmapsLoaded(ElementLoadListener listener) {
        if (isBitmapsLoaded()) {
            listener.onLoadSuccess();
        }
    }

    /**
     * Writes only for generate runs, and only when EnvironmentChecker reports an incomplete
     * environment.
     */
    final void log(String log) {
        if (!mIsGenerate) {
            return;
        }
        if (EnvironmentChecker.isEnvironmentIncomplete()) {
            Log.e("ImageBoxRenderer", log);
        }
    }

    /**
     * Completing the emitter is what lets the merged subscription in setElement reach onComplete.
     */
    final void onMaskBitmapLoadSuccess(Bitmap bitmap, ElementLoadListener listener, ObservableEmitter<Object> emitter) {
        log("onMaskBitmapLoadSuccess thread = " + Thread.currentThread().getName());
        mMaskBitmap = bitmap;
        //实现调用 因为需要等待
        emitter.onComplete();
    }

    /**
     * Applies the model's filter first. The fill-color bitmap then takes the size of the
     * unfiltered bitmap, and the emitter is completed last.
     */
    final void onContentBitmapLoadSuccess(Bitmap bitmap, ElementLoadListener listener, ObservableEmitter<Object> emitter) {
        log("onContentBitmapLoadSuccess thread = " + Thread.currentThread().getName());
        if (((ImageBoxElementModel) mElementModel).hasFilter()) {
            mBitmap = setElementFilter(bitmap);
        } else {
            mBitmap = bitmap;
        }
        if (mElementModel != null) {
            if (((ImageBoxElementModel) mElementModel).hasFillColor()) {
                // 背景色
                mColorBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
                mColorBitmap.eraseColor(ColorUtils.parseColor(((ImageBoxElementModel) mElementModel).getFillColor()));
            }
        }
        emitter.onComplete();
    }

    /**
     * A filter with effects takes precedence over the legacy filter type. Any other type,
     * including 0, returns the input bitmap unchanged.
     */
    private Bitmap setElementFilter(Bitmap bitmap) {
        Bitmap result = bitmap;
        if (((ImageBoxElementModel) mElementModel).getFilter() != null && ((ImageBoxElementModel) mElementModel).getFilter().hasEffect()) {
            ElementFilter filter = ((ImageBoxElementModel) mElementModel).getFilter();
            result = ImageFilterUtil.getInstance(IxsatixApplication.getContext()).applyElementFilter(bitmap, filter);
        } else {
            if (((ImageBoxElementModel) mElementModel).getFilterType() != 0) {
                // legacy filter types: 1 blurs the bitmap, 2 applies the preset filters
                if (((ImageBoxElementModel) mElementModel).getFilterType() == 1) {
                    result = ImageUtils.fastBlur(bitmap, 10, false);
                } else if (((ImageBoxElementModel) mElementModel).getFilterType() == 2) {
                    result = ImageFilterUtil.getInstance(IxsatixApplication.getContext())
                            .applyFilters(bitmap);
                }
            }
        }
        return result;
    }

    /**
     * The fetch runs on the io scheduler, and its result is observed on the main thread.
     */
    private Observable<Object> loadImageBitmap(ImageBoxElementModel model, ElementLoadListener listener) {
        return Observable.create(emitter -> fetchImageBitmap(model, listener, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<Object> loadMaskBitmap(ElementLoadListener listener) {
        return Observable.create(emitter -> fetchMaskBitmap(listener, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * With an empty URL, generate runs complete without a bitmap, while the editor loads the
     * default drawable instead. A natural size that is zero or negative on either side requests
     * the image at 0x0 and tells the callback to take the natural size from the decoded bitmap.
     */
    void fetchImageBitmap(ImageBoxElementModel model, final ElementLoadListener listener, ObservableEmitter emitter) throws Exception {
        String url = model.getUrl();
        if (TextUtils.isEmpty(url)) {
            if (mIsGenerate) {
                emitter.onComplete();
                return;
            }
            url = ElementSizeUtil.buildResourceUri(IxsatixApplication.getContext(), R.drawable.editor_ic_imagebox_default).toString();
        }
        float width = getTargetImageWidth();
        float height = getTargetImageHeight();
        boolean loadImageFromOriginalImg = width <= 0 || height <= 0;
        if (loadImageFromOriginalImg) {
            width = 0;
            height = 0;
        }

        loadTargetImageBitmap(url, model.getFilter(), width, height, new ImageLoadCallback(this, emitter, url, loadImageFromOriginalImg, listener));
    }

    /**
     * Resource URIs, such as the default drawable, go through loadBitmap. Every other URL goes
     * through loadFilteredSizedCached.
     */
    private void loadTargetImageBitmap(String url, ElementFilter filter, float width, float height, BitmapCallback callback) {
        if (url.startsWith("android.resource://")) {
            EditorManager.getInstance().getConfig().loadBitmap(url, filter, width, height, callback);
        } else {
            EditorManager.getInstance().getConfig().loadFilteredSizedCached(url, filter, width, height, callback);
        }
    }

    /**
     * Requests the mask at the element's size with the model filter. The callback keeps the mask
     * URL so it can drop a result for a mask the model no longer uses.
     */
    void fetchMaskBitmap(ElementLoadListener listener, ObservableEmitter emitter) throws Exception {
        String maskUrl = ((ImageBoxElementModel) mElementModel).getMask();
        EditorManager.getInstance().getConfig().loadBitmap(maskUrl, ((ImageBoxElementModel) mElementModel).getFilter(),
                getElementWidth(), getElementHeight(), new MaskLoadCallback(this, maskUrl, emitter, listener));
    }

    /**
     * Natural image size from the model, used both as the requested load size and as the first
     * scale step in drawResultBitmap.
     */
    private float getTargetImageWidth() {
        return ((ImageBoxElementModel) mElementModel).getNaturalWidth();
    }

    private float getTargetImageHeight() {
        return ((ImageBoxElementModel) mElementModel).getNaturalHeight();
    }

    /**
     * True when the list holds at least one enabled effect. A null or empty list gives false.
     */
    private boolean isDrawImageEffects(List<ImageEffect> imageEffectList) {
        if (imageEffectList == null || imageEffectList.isEmpty()) {
            return false;
        }

        int disableSize = 0;
        for (ImageEffect imageEffect : imageEffectList) {
            if (!imageEffect.isEnable()) {
                disableSize++;
            }
        }
        return imageEffectList.size() != disableSize; // 如果不为空，并且都是禁用状态，也不需要绘制
    }

    /**
     * The image counts as loaded when the model has no URL or the bitmap is present. The mask
     * counts when the model has none or the mask bitmap is present.
     */
    private boolean isBitmapsLoaded() {
        if (mElementModel == null) {
            return false;
        }
        boolean imageLoaded = (((ImageBoxElementModel) mElementModel).hasUrl() && mBitmap != null) || !((ImageBoxElementModel) mElementModel).hasUrl();
        boolean hasMask = !((ImageBoxElementModel) mElementModel).hasMask() || mMaskBitmap != null;
        return imageLoaded && hasMask;
    }

    /**
     * Without enabled effects, or in crop mode, draws directly and records the mask and filter.
     * Otherwise it renders the element into mResultBitmap, gets effect bounds from native code,
     * and draws the effect output from mCompoundBitmap, reusing that bitmap when nothing has
     * changed.
     */
    @Override
    public void draw(CanvasWrapper canvasWrapper) {
        List<ImageEffect> imageEffectList = ((ImageBoxElementModel) mElementModel).getImageEffects();
        if (!isDrawImageEffects(imageEffectList) || ((ImageBoxElementModel) mElementModel).isCropMode()) {
            drawResultBitmap(canvasWrapper);
            mMaskUrl = ((ImageBoxElementModel) mElementModel).getMask();
            mLastElementFilter = ((ImageBoxElementModel) mElementModel).getFilter();
            return;
        }
        if (!isBitmapsLoaded()) return;
        // Generate runs work at model size. The editor multiplies by the global scale so the
        // offscreen bitmap matches on-screen pixels, before the size goes to shrinkSizeToArea with
        // IMAGE_EFFECT_BITMAP_MAX_SIZE.
        float globalScale = mIsGenerate ? 1 : ((ImageBoxElementModel) mElementModel).getGlobalScale();
        int[] newSize = new int[]{(int) (mElementModel.getWidth() * globalScale), (int) (mElementModel.getHeight() * globalScale)};
        BitmapUtils.shrinkSizeToArea(newSize, IMAGE_EFFECT_BITMAP_MAX_SIZE);
        // A zero side, for example from a scaled width under 1 that truncates to 0, leaves nothing
        // to draw.
        if (!(newSize[0] > 0 && newSize[1] > 0)) {
            return;
        }

        // The result bitmap and its canvas are created together on first use. A new size only
        // swaps the bitmap under the same canvas, and a matching size is just cleared.
        if (mResultBitmap == null) {
            mResultBitmap = Bitmap.createBitmap(newSize[0], newSize[1], mBitmap.getConfig());
            mResultCanvas = new CanvasWrapper(new Canvas());
            mResultCanvas.getDelegate().setBitmap(mResultBitmap);
        } else if (newSize[0] != mResultBitmap.getWidth() || newSize[1] != mResultBitmap.getHeight()) {
            mResultBitmap = Bitmap.createBitmap(newSize[0], newSize[1], mBitmap.getConfig());
            mResultCanvas.getDelegate().setBitmap(mResultBitmap);
        } else {
            mResultBitmap.eraseColor(0);
        }
        // Maps element units to result-bitmap pixels. With model width 500, global scale 2 and a
        // result width of 700, scaleRate is 700 / 1000 = 0.7, and the element is then drawn into
        // the scaled canvas through the normal path.
        float scaleRate = mResultCanvas.getWidth() / (mIsGenerate ? ((ImageBoxElementModel) mElementModel).getWidth() : ((ImageBoxElementModel) mElementModel).getWidth() * ((ImageBoxElementModel) mElementModel).getGlobalScale());
        mResultCanvas.getDelegate().save();
        mResultCanvas.getDelegate().scale(scaleRate, scaleRate);
        drawResultBitmap(mResultCanvas);
        mResultCanvas.getDelegate().restore();

        // reset before the bounds of the effects are computed
        mCGRect.setEmpty();
        // The effects are copied before scaling so the model's own list keeps element units. The
        // copy is scaled to result-bitmap pixels to match the bitmap the effects are measured on.
        List<ImageEffect> imageEffectCopy = SerializeUtils.deepCopyList(imageEffectList);
        ElementSizeUtil.scaleEffects(imageEffectCopy, scaleRate);
        fastComputeBounds(mResultBitmap, imageEffectCopy, mCGRect);

        // No effect bounds means nothing to compose, so the plain image is drawn instead.
        if (mCGRect.isEmpty()) {
            drawResultBitmap(canvasWrapper);
            return;
        }

        int[] shadowBitmapSize = new int[]{Math.round(mCGRect.size.getWidth()), Math.round(mCGRect.size.getHeight())};
        int bitmapWidth = shadowBitmapSize[0];
        int bitmapHeight = shadowBitmapSize[1];

        // Bounds are mapped from result-bitmap pixels to the target canvas. For a 700-pixel result
        // and a 1000-unit canvas, scaleX is about 1.43, so a bounds origin of -20 would land at
        // about -28.6.
        float canvasWidth = mIsGenerate ? ((ImageBoxElementModel) mElementModel).getWidth() : canvasWrapper.getWidth();
        float canvasHeight = mIsGenerate ? ((ImageBoxElementModel) mElementModel).getHeight() : canvasWrapper.getHeight();
        float scaleX = canvasWidth / mResultBitmap.getWidth();
        float scaleY = canvasHeight / mResultBitmap.getHeight();

        float x = mCGRect.origin.x * scaleX;
        float y = mCGRect.origin.y * scaleY;
        float w = bitmapWidth * scaleX;
        float h = bitmapHeight * scaleY;
        mCompoundRect.set(x, y, x + w, y + h);

        //如果图片特效未变化 则不重新应用
        if ((((ImageBoxElementModel) mElementModel).isGestureOperated() || isReuseCompoundBitmap) && mCompoundBitmap != null) {
            // Reached during a gesture, or while loads are pending. The last compound bitmap is
            // stretched into the new rect at the model opacity, without a native pass.
            Integer oldAlpha = mPaint.getAlpha();
            float opacity = ((ImageBoxElementModel) mElementModel).getOpacity();
            mPaint.setAlpha((int) (255 * opacity));
            canvasWrapper.getDelegate().drawBitmapRectF(mCompoundBitmap, null, mCompoundRect, mPaint);
            mPaint.setAlpha(oldAlpha);
            return;
        }
        //如果遮罩与图片特效都未变化 则可以复用上次生成好的图片 判空目的为了第一次不会崩溃
        if (isSameMask() && isSameImageEffect()) {
            // Reuse here only saves an allocation: the effects are applied again below in every
            // case, and a size change allocates a new bitmap anyway.
            if (mCompoundBitmap == null) { // 如果没有则新建
                mCompoundBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, mResultBitmap.getConfig());
            } else {
                if (bitmapWidth != mCompoundBitmap.getWidth() || bitmapHeight != mCompoundBitmap.getHeight()) {
                    mCompoundBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, mResultBitmap.getConfig());
                } else {
                    mCompoundBitmap.eraseColor(0);
                    CanvasWrapper customerCanvas = new CanvasWrapper(new Canvas());
                    customerCanvas.getDelegate().setBitmap(mCompoundBitmap);
                }
            }
        } else {
            mCompoundBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, mResultBitmap.getConfig());
        }
        // This state is what isSameMask and isSameImageEffect compare on the next draw. The
        // model's own list is stored, not the scaled copy.
        mMaskUrl = ((ImageBoxElementModel) mElementModel).getMask();
        mLastElementFilter = ((ImageBoxElementModel) mElementModel).getFilter();
        mLastImageEffect = ((ImageBoxElementModel) mElementModel).getImageEffects();
        long startTime = System.currentTimeMillis();
        // Hands the result bitmap, the image key and the scaled effects to native code together
        // with mCompoundBitmap, which is drawn next. The elapsed time is logged under perf_trace.
        applyImageEffct(mResultBitmap, ((ImageBoxElementModel) mElementModel).getImageKey(), imageEffectCopy, mCompoundBitmap);
        long endTime = System.currentTimeMillis();
        Log.d("perf_trace", "draw applyImageEffct time:" + (endTime - startTime));
        // Opacity is applied here, once, because drawContentBitmap leaves alpha alone when the
        // model reports image effects. The shared paint's alpha is restored afterwards.
        Integer oldAlpha = mPaint.getAlpha();
        float opacity = ((ImageBoxElementModel) mElementModel).getOpacity();
        mPaint.setAlpha((int) (255 * opacity));
        canvasWrapper.getDelegate().drawBitmapRectF(mCompoundBitmap, null, mCompoundRect, mPaint);

        mPaint.setAlpha(oldAlpha);
    }

    /**
     * Compares the current effects with those stored at the last native pass.
     */
    private boolean isSameImageEffect() {
        return ElementSizeUtil.effectsEqual(((ImageBoxElementModel) mElementModel).getImageEffects(), mLastImageEffect);
    }

    /**
     * True only when both the mask URL and the filter equal those recorded by the last draw.
     * setElement uses it to decide whether to keep the mask bitmap, and draw uses it to decide
     * whether to keep the compound bitmap.
     */
    private boolean isSameMask() {
        return TextUtils.equals(mMaskUrl, ((ImageBoxElementModel) mElementModel).getMask())
                && ElementFilter.equals(mLastElementFilter, ((ImageBoxElementModel) mElementModel).getFilter());
    }

    /**
     * Draws the element starting at the origin of the given canvas, sized to its rect in the
     * parent. A color-background model just fills the canvas. Otherwise it waits for every needed
     * bitmap and then picks the crop-mode or normal path.
     */
    private void drawResultBitmap(CanvasWrapper canvasWrapper) {
        if (mElementModel == null) {
            return;
        }
        if (((ImageBoxElementModel) mElementModel).isColorBackgroundType()) {
            canvasWrapper.getDelegate().drawColor(ColorUtils.parseColor(((ImageBoxElementModel) mElementModel).getFillColor()));
            return;
        }
        if (mBitmap == null) {
            return;
        }

        if (!isBitmapsLoaded()) return;
        ((ImageBoxElementModel) mElementModel).getElementRectInParent(!mIsGenerate, mDrawRectF);
        // Only the size of the element rect is kept, so any placement comes from the canvas
        // transform.
        mDrawRectF.set(0, 0, mDrawRectF.width(), mDrawRectF.height());
        float clipRectWidth = mDrawRectF.width();
        float clipRectHeight = mDrawRectF.height();
        boolean isCropMode = ((ImageBoxElementModel) mElementModel).isCropMode();

        mImageInitRectF.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        // The matrix is built in order: scale the decoded bitmap to its natural size, then in the
        // editor to screen scale, then center it in the frame, then apply the model's image
        // transform about the frame center.
        mImageMatrix.reset();
        // apply image natural size
        mImageMatrix.postScale(getTargetImageWidth() / mBitmap.getWidth(), getTargetImageHeight() / mBitmap.getHeight());
        // editor render
        if (!mIsGenerate) {
            float scale = ((ImageBoxElementModel) mElementModel).getGlobalScale(); // global scale rate
            mImageMatrix.postScale(scale, scale);
            // apply element scale outside crop mode
            if (!isCropMode) {
                mImageMatrix.postScale(clipRectWidth / ((ImageBoxElementModel) mElementModel).getDisplayWidth(),
                        clipRectHeight / ((ImageBoxElementModel) mElementModel).getDisplayHeight());
            }
        }

        // mapRect gives the scaled image size used for centering. For example, a 200x100 bitmap
        // with a 400x200 natural size in a 300x300 frame maps to 400x200, is shifted by (-50, 50)
        // to center it, then by (-150, -150) so the frame center sits at the origin.
        mImageMatrix.mapRect(mImageInitRectF);
        RectF parentRect = ((ImageBoxElementModel) mElementModel).getElementRectInParent(true, new RectF());
        float canvasWidth = isCropMode ? parentRect.width() : clipRectWidth;
        float canvasHeight = isCropMode ? parentRect.height() : clipRectHeight;
        mImageMatrix.postTranslate((canvasWidth - mImageInitRectF.width()) / 2, (canvasHeight - mImageInitRectF.height()) / 2); //平移居中裁剪
        mImageMatrix.postTranslate(-canvasWidth / 2, -canvasHeight / 2);

        Matrix imageMatrix = ((ImageBoxElementModel) mElementModel).getImageTransform().getMatrixCopy();
        // 编辑器内使用
        if (!mIsGenerate) {
            float tx = MatrixValues.getTranslateX(imageMatrix);
            float ty = MatrixValues.getTranslateY(imageMatrix);

            // Adding (scale - 1) times the translation multiplies it by the global scale. With
            // global scale 2 and tx 10, the added 10 makes the offset 20, which matches the scaled
            // image.
            float scale = ((ImageBoxElementModel) mElementModel).getGlobalScale() - 1;
            imageMatrix.postTranslate(scale * tx, scale * ty);
        }
        // The model transform acts about the origin, which is the frame center here; the next
        // translate moves the result back to the frame's middle.
        mImageMatrix.postConcat(imageMatrix);
        mImageMatrix.postTranslate(canvasWidth / 2, canvasHeight / 2);

        // Crop-mode drawing is for the editor only; generate runs always take the normal path.
        if (!mIsGenerate && isCropMode) {
            if (((ImageBoxElementModel) mElementModel).isCropDrawWithMask()) {
                drawCropModeWithMask(canvasWrapper, clipRectWidth, clipRectHeight, mImageMatrix, mBitmap, mMaskBitmap, mColorBitmap);
            } else {
                drawCropModeNoMask(canvasWrapper, mImageMatrix, mBitmap, mColorBitmap);
            }
        } else {
            drawNormalMode(canvasWrapper, clipRectWidth, clipRectHeight, mImageMatrix, mBitmap, mMaskBitmap, mColorBitmap);
        }
    }

    /**
     * Clips to the element rect. When a mask exists, drawing goes into a layer so the mask's
     * xfermode mixes only with this element's fill color and content before the layer is
     * composited.
     */
    private void drawNormalMode(
            CanvasWrapper canvasWrapper, float clipRectWidth, float clipRectHeight,
            Matrix contentBitmapMatrix, Bitmap contentBitmap, @Nullable Bitmap maskBitmap, @Nullable Bitmap colorBitmap) {

        CanvasApi canvas = canvasWrapper.getDelegate();
        canvas.save();
        canvas.clipRect(0, 0, clipRectWidth, clipRectHeight);
        int layerCount = 0;
        if (maskBitmap != null) {
            layerCount = canvas.saveLayer(0, 0, clipRectWidth, clipRectHeight);
        }
        // Neither call uses the element opacity here: the fill color is drawn fully opaque, and
        // the content uses only the image opacity.
        drawContentBitmap(canvasWrapper, contentBitmapMatrix, colorBitmap, false, false); // background color
        drawContentBitmap(canvasWrapper, contentBitmapMatrix, contentBitmap, true, false);
        drawMaskBitmap(canvasWrapper, clipRectWidth, clipRectHeight, 6, maskBitmap);

        if (maskBitmap != null) {
            canvas.restoreToCount(layerCount);
        }
        canvas.restore();
    }

    /**
     * Draws the whole image without masking, so parts beyond the frame stay visible unless the
     * model asks for clipping. Both the fill color and the content use the element opacity.
     */
    private void drawCropModeNoMask(CanvasWrapper canvasWrapper, Matrix contentBitmapMatrix, Bitmap contentBitmap,
                                    @Nullable Bitmap colorBitmap) {

        // crop mode: don't draw mask
        boolean isClipRectF = ((ImageBoxElementModel) mElementModel).isCropClipBounds();
        if (isClipRectF) {
            // clip to the canvas bounds
            canvasWrapper.getDelegate().save();
            canvasWrapper.getDelegate().clipRect(0, 0, canvasWrapper.getWidth(), canvasWrapper.getHeight());
        }

        drawContentBitmap(canvasWrapper, contentBitmapMatrix, colorBitmap, false, true); // background color. should not effected by content transparency
        drawContentBitmap(canvasWrapper, contentBitmapMatrix, contentBitmap, true, true);

        if (isClipRectF)
            canvasWrapper.getDelegate().restore();
    }

    private void drawCropModeWithMask(
            CanvasWrapper canvasWrapper, float clipRectWidth, float clipRectHeight,
            Matrix contentBitmapMatrix, Bitmap contentBitmap, @Nullable Bitmap maskBitmap, @Nullable Bitmap colorBitmap) {

        // crop mode with mask: the content is drawn whole, then the area outside the mask is covered with the cover color
        boolean isClipRectF = ((ImageBoxElementModel) mElementModel).isCropClipBounds();
        if (isClipRectF) {
            // clip to the canvas bounds
            canvasWrapper.getDelegate().save();
            canvasWrapper.getDelegate().clipRect(0, 0, canvasWrapper.getWidth(), canvasWrapper.getHeight());
        }

        drawContentBitmap(canvasWrapper, contentBitmapMatrix, colorBitmap, false, true); // background color. should not effected by content transparency
        drawContentBitmap(canvasWrapper, contentBitmapMatrix, contentBitmap, true, true);
        if (maskBitmap != null) {
            // The cover and the mask share one layer, so the mask only changes the cover and never
            // the content drawn beneath it.
            int layer = canvasWrapper.getDelegate().saveLayer(0, 0, clipRectWidth, clipRectHeight);
            canvasWrapper.getDelegate().drawRectCoords(0, 0, clipRectWidth, clipRectHeight, mCropMaskCoverPaint); // cover full bounds with color
            drawMaskBitmap(canvasWrapper, clipRectWidth, clipRectHeight, 8, maskBitmap); // cut the mask area out of the cover
            canvasWrapper.getDelegate().restoreToCount(layer);
        }

        if (isClipRectF)
            canvasWrapper.getDelegate().restore();
    }

    /**
     * A null mask draws nothing. Otherwise the xfermode is set back to -1 after drawing, so later
     * draws with the shared mPaint don't carry the mask mode.
     */
    private void drawMaskBitmap(CanvasWrapper canvasWrapper, float rectWidth, float rectHeight, int xfermode, @Nullable Bitmap maskBitmap) {
        if (maskBitmap == null)
            return;

        mPaint.setXfermode(xfermode);
        // stretch the mask one pixel beyond the bounds on each side
        mMaskRectF.set(-1F, -1F, rectWidth + 1F, rectHeight + 1F);
        canvasWrapper.getDelegate().drawBitmapRectF(maskBitmap, null, mMaskRectF, mPaint);
        mPaint.setXfermode(-1);
    }

    /**
     * With an empty model URL, the bitmap ignores the given matrix and is scaled to cover the draw
     * rect, centered. For a 300x150 rect and a 100x100 bitmap, scale is max(3, 1.5) = 3, giving
     * 300x300 shifted by (0, -75).
     */
    private void drawContentBitmap(CanvasWrapper canvasWrapper, Matrix contentBitmapMatrix, @Nullable Bitmap contentBitmap, boolean mapOpacity, boolean apply) {
        if (contentBitmap == null || mElementModel == null) {
            return;
        }
        Integer alpha = mPaint.getAlpha();
        if (TextUtils.isEmpty(((ImageBoxElementModel) mElementModel).getUrl())) {
            Matrix defaultMatrix = new Matrix();
            float w = mDrawRectF.width();
            float h = mDrawRectF.height();
            float scale = Math.max(w / contentBitmap.getWidth(), h / contentBitmap.getHeight());
            defaultMatrix.postScale(scale, scale);
            defaultMatrix.postTranslate((w - contentBitmap.getWidth() * scale) / 2, (h - contentBitmap.getHeight() * scale) / 2);
            contentBitmapMatrix = defaultMatrix;
        }
        // Alpha is set only when the model has no image effects; with effects, draw applies
        // opacity when it paints the compound bitmap. With both flags set, opacity 0.5 and image
        // opacity 0.8 give alpha 255 * 0.4 = 102.
        if (!((ImageBoxElementModel) mElementModel).hasImageEffects()) {
            float opacity = apply ? ((ImageBoxElementModel) mElementModel).getOpacity() : 1.0f;
            if (mapOpacity) {
                opacity *= ((ImageBoxElementModel) mElementModel).getImageOpacity();
            }
            mPaint.setAlpha((int) (255 * opacity));
        }
        canvasWrapper.getDelegate().drawBitmapMatrix(contentBitmap, contentBitmapMatrix, mPaint);
        // Restoring the original alpha keeps this element's opacity from leaking into the next
        // draw through the shared paint.
        mPaint.setAlpha(alpha);
    }


    public native void applyImageEffct(Bitmap bitmapSrc, String imageKey, List<ImageEffect> imageEffectList, Bitmap bitmap);

    /**
     * draw calls this on the result bitmap with the scaled effects and then reads the bounds back
     * from the given CGRect.
     */
    public native void fastComputeBounds(Bitmap bitmap, List<ImageEffect> imageEffectList, CGRect cgRect);
}
