/*
 * Draws a bitmap image, optionally composited with a mask bitmap, after loading both
 * asynchronously. setInfo stores the properties and returns a merged RxJava Observable. Its
 * sources are a mask load when a mask path is set and, in every case, a content load; they fetch
 * bitmaps through the editor config into mMaskBitmap and mBitmap, and nothing loads until the
 * caller subscribes. draw does nothing until the required bitmaps are present, then builds
 * mImageMatrix to size, centre and transform the image within the group before taking the normal
 * or crop-mode path. Each load checks that its URL or mask path is unchanged before keeping a
 * result.
 */
package com.ixsatix.painter.editor.renderer.primary.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.BlurUtils;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.foundations.sdk.thread.ThreadPoolManager;
import com.ixsatix.painter.core.bitmap.BitmapUtils;
import com.ixsatix.painter.core.exception.DataException;
import com.ixsatix.painter.core.geometry.MatrixValues;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.graphics.GDPaint;
import com.ixsatix.painter.core.model.ElementFilter;
import com.ixsatix.painter.core.render.properties.image.ImageRenderProperties;
import com.ixsatix.painter.editor.EditorManager;
import com.ixsatix.painter.editor.R;
import com.ixsatix.painter.editor.cache.BitmapCallback;
import com.ixsatix.painter.editor.renderer.primary.BasePrimaryRender;
import com.ixsatix.painter.editor.util.ImageFilterUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片渲染
 */
public class ImageRenderer extends BasePrimaryRender {

    final private RectF mImageInitRectF = new RectF();
    final private RectF mMaskRectF = new RectF();
    final private Matrix mImageMatrix = new Matrix();
    ImageRenderProperties mRenderInfo;
    /**
     * This paint is used for both content and masks; its alpha and xfermode are changed per draw
     * and restored afterwards.
     */
    final private GDPaint mPaint = new GDPaint();
    /**
     * In crop mode this paint fills the group with the cover colour before the mask is composited
     * into it.
     */
    final private GDPaint mCropMaskCoverPaint = new GDPaint();
    Bitmap mBitmap;
    Bitmap mMaskBitmap;

    public ImageRenderer(boolean isGenerateMode) {
        super(isGenerateMode);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setStrokeJoin(GDPaint.Join.ROUND);
        mPaint.setStrokeCap(GDPaint.Cap.ROUND);

        mCropMaskCoverPaint.setAntiAlias(true);
        mCropMaskCoverPaint.setColor(IxsatixApplication.getApplication().getResources().getColor(R.color.editor_image_box_element_cover_color));
        mCropMaskCoverPaint.setStyle(GDPaint.Style.FILL);
    }


    /**
     * 绘制蒙层bitmap
     */
    private void drawMaskBitmap(CanvasWrapper canvasWrapper, float groupWidth, float groupHeight, int xfemode, Bitmap maskBitmap) {

        if (maskBitmap == null) {
            return;
        }

        //绘制mask
        mPaint.setXfermode(xfemode);
        //四边各扩大0.5后再绘制
        mMaskRectF.set(-0.5f, -0.5f, groupWidth + 0.5f, groupHeight + 0.5f);
        canvasWrapper.getDelegate().drawBitmapRectF(maskBitmap, null, mMaskRectF, mPaint);
        // Resetting the xfermode to -1 keeps the mask's mode from carrying into the next content
        // draw that uses the same paint.
        mPaint.setXfermode(-1);
    }

    private void drawContentBitmap(CanvasWrapper canvasWrapper, Matrix canvasMatrix, Bitmap bitmap, boolean isCrop) {
        if (bitmap != null) {
            Integer paintAlpha = mPaint.getAlpha();
            //图片透明度，只有裁剪态叠加元素透明度
            float alpha = isCrop ? mRenderInfo.getImageRenderOpacity() : 1;
            alpha *= mRenderInfo.getImageRenderImageOpacity();

            mPaint.setAlpha((int) (255 * alpha));
            canvasWrapper.getDelegate().drawBitmapMatrix(bitmap, canvasMatrix, mPaint);
            // Restores the alpha read above, so the mask draw that follows uses the paint's
            // original alpha.
            mPaint.setAlpha(paintAlpha);
        }
    }


    /**
     * 裁剪态绘制
     */
    private void drawCropMode(CanvasWrapper canvasWrapper, float groupWidth, float groupHeight, Matrix canvasMatrix, Bitmap bitmap, Bitmap maskBitmap) {
        // Content is drawn straight onto the canvas first; the mask step below only affects the
        // cover layer.
        drawContentBitmap(canvasWrapper, canvasMatrix, bitmap, true);

        if (maskBitmap == null) {
            return;
        }
        //裁剪走的逻辑，将图片区域用蒙层覆盖
        int layerId = canvasWrapper.getDelegate().saveLayer(0, 0, groupWidth, groupHeight);
        //绘制覆盖色
        canvasWrapper.getDelegate().drawRectCoords(0, 0, groupWidth, groupHeight, mCropMaskCoverPaint);
        drawMaskBitmap(canvasWrapper, groupWidth, groupHeight, 8, maskBitmap);
        // Restoring the layer composites the cover, combined with the mask through xfermode 8,
        // over the content that is already drawn.
        canvasWrapper.getDelegate().restoreToCount(layerId);


    }

    /**
     * 一般模式绘制
     */
    private void drawNormalMode(CanvasWrapper canvasWrapper, float groupWidth, float groupHeight, Matrix canvasMatrix, Bitmap bitmap, Bitmap maskBitmap) {
        int layerId = 0;
        // The layer is saved only when there is a mask, so content and mask composite with each
        // other and not with what is already on the canvas. Without a mask, layerId stays 0 and is
        // never restored.
        if (maskBitmap != null) {
            layerId = canvasWrapper.getDelegate().saveLayer(0, 0, groupWidth, groupHeight);
        }

        //绘制主图
        drawContentBitmap(canvasWrapper, canvasMatrix, bitmap, false);


        //绘制mask
        drawMaskBitmap(canvasWrapper, groupWidth, groupHeight, 6, maskBitmap);
        if (maskBitmap != null) {
            canvasWrapper.getDelegate().restoreToCount(layerId);
        }

    }

    @Override
    public void draw(CanvasWrapper canvasWrapper) {
        if (mRenderInfo == null) {
            return;
        }

        // Skips the frame until loading has finished; isBitmapsLoaded also waits for the mask when
        // one is set.
        if (mBitmap == null || !isBitmapsLoaded()) {
            return;
        }

        // In generate mode the group is sized by the properties; otherwise it takes the size of
        // the canvas the wrapper provides.
        final float groupWidth = isGenerate() ? mRenderInfo.getWidth() : canvasWrapper.getWidth();
        final float groupHeight = isGenerate() ? mRenderInfo.getHeight() : canvasWrapper.getHeight();
        //真实的bitmap宽高
        mImageInitRectF.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        //设置初始值
        mImageMatrix.reset();
        // The first scale maps bitmap pixels to the natural size: a 1000-pixel-wide bitmap with
        // natural width 500 scales by 0.5. A downscaled bitmap therefore still ends up at the
        // natural size.
        mImageMatrix.postScale(getTargetImageWidth() / mBitmap.getWidth(), getTargetImageHeight() / mBitmap.getHeight());
        if (!isGenerate()) {
            //乘以全局缩放
            float scale = mRenderInfo.getGlobalScale();
            mImageMatrix.postScale(scale, scale);
            // Canvas-to-display ratios stretch the image when the canvas differs from the display
            // size; for example, canvas width 600 over display width 300 doubles x.
            float itemScaleX = canvasWrapper.getWidth() / mRenderInfo.getDisplayWidth();
            float itemScaleY = canvasWrapper.getHeight() / mRenderInfo.getDisplayHeight();
            //加上画布和容器大小比加以画布缩放
            mImageMatrix.postScale(itemScaleX, itemScaleY);
        }

        //将矩阵应用到初始rectF，得到变换之后在画布中占据的大小
        mImageMatrix.mapRect(mImageInitRectF);
        //原点位置平移到居中位置
        mImageMatrix.postTranslate((groupWidth - mImageInitRectF.width()) / 2, (groupHeight - mImageInitRectF.height()) / 2);
        //中心锚点转换到group左上角
        mImageMatrix.postTranslate(-groupWidth / 2, -groupHeight / 2);
        //图片自身的变换
        Matrix realTransform = mRenderInfo.getImageRenderTransform().getMatrixCopy();

        //scale 需要乘以全局mGlobalScale
        if (!isGenerate()) {
            // Adds translate times (globalScale - 1), so the final translation is translate times
            // globalScale. tx 10 with global scale 2 becomes 20, matching the global scaling
            // applied to the size above.
            float translateX = MatrixValues.getTranslateX(realTransform);
            float translateY = MatrixValues.getTranslateY(realTransform);
            float scale1 = mRenderInfo.getGlobalScale() - 1;
            //将自身的平移按全局缩放补偿
            float transxScale = translateX * scale1;
            float transyScale = translateY * scale1;
            realTransform.postTranslate(transxScale, transyScale);
        }

        // The image's own transform is applied while the group centre is the origin, so its
        // rotation and scale pivot on the centre. The next translate moves the origin back to the
        // group's top-left.
        mImageMatrix.postConcat(realTransform);
        //加上之前的平移的点，局部画布原点重新回到中心位置
        mImageMatrix.postTranslate(groupWidth / 2, groupHeight / 2);

        boolean isCrop = mRenderInfo.isImageRenderCropMode();
        if (isGenerate() || !isCrop) {//如果是图片裁剪态，只有非生成态才会绘制蒙层
            //一般模式绘制
            drawNormalMode(canvasWrapper, groupWidth, groupHeight, mImageMatrix, mBitmap, mMaskBitmap);
        } else {
            //裁剪态绘制
            drawCropMode(canvasWrapper, groupWidth, groupHeight, mImageMatrix, mBitmap, mMaskBitmap);
        }
    }

    /**
     * The mask observable, if any, is added before the content one. mergeArray still emits in
     * arrival order and completes only after each source completes, and an error from either
     * source ends the merged stream.
     */
    private Observable<Object>[] generateLoadObservables(ImageRenderProperties info, Callback callback) {
        final List<Observable<Object>> loadBitmapsObservable = new ArrayList<>();
        //如果有蒙版元素
        if (hasMask()) {
            loadBitmapsObservable.add(loadMaskBitmap(info));
        }
        //加载图片
        loadBitmapsObservable.add(loadImageBitmap(info, callback));
        final int size = loadBitmapsObservable.size();
        final Observable<Object>[] observablesArray = new Observable[size];
        for (int i = 0; i < size; i++) {
            Observable<Object> observable = loadBitmapsObservable.get(i);
            observablesArray[i] = observable;
        }
        return observablesArray;
    }

    /**
     * Returns 0 when there are no properties, which loadImageBitmap treats as original-size mode.
     */
    private float getTargetImageWidth() {
        if (mRenderInfo == null) {
            return 0;
        }
        return mRenderInfo.getImageRenderNaturalWidth();
    }

    private float getTargetImageHeight() {
        if (mRenderInfo == null) {
            return 0;
        }
        return mRenderInfo.getImageRenderNaturalHeight();
    }

    /**
     * Matches the two branches of setElementFilter: an ElementFilter that has an effect, or any
     * non-zero filter type.
     */
    private boolean hasFilter() {
        return mRenderInfo != null && ((mRenderInfo.getImageRenderFilter() != null && mRenderInfo.getImageRenderFilter().hasEffect()) || (mRenderInfo.getImageRenderFilterType() != 0));
    }

    private boolean hasMask() {
        return mRenderInfo != null && !TextUtils.isEmpty(mRenderInfo.getImageRenderMask());
    }

    private boolean hasUrl() {
        return mRenderInfo != null && !TextUtils.isEmpty(mRenderInfo.getImageRenderUrl());
    }

    /**
     * Content counts as loaded when there is no URL or mBitmap is set, and the mask works the same
     * way, so with neither a URL nor a mask this returns true.
     */
    private boolean isBitmapsLoaded() {
        if (mRenderInfo == null) {
            return false;
        }
        boolean isContentOk = true;
        boolean isMaskOk = true;


        if (hasUrl() && mBitmap == null) {
            isContentOk = false;
        }

        if (hasMask() && mMaskBitmap == null) {
            isMaskOk = false;
        }

        return isContentOk && isMaskOk;
    }

    /**
     * 加载主图
     */
    private Observable<Object> loadImageBitmap(final ImageRenderProperties info, Callback callback) {
        // The body runs on each subscription and reads mRenderInfo at that moment, not the info
        // argument.
        return Observable.create(emitter -> {
            String imageRenderUrl = mRenderInfo.getImageRenderUrl();
            if (imageRenderUrl == null) {
                emitter.onError(new DataException(2203, "ImageBoxElement 缺少 url!!"));
                return;
            }

            float targetWidth;
            float targetHeight;

            //图片目标宽高
            targetWidth = getTargetImageWidth();
            targetHeight = getTargetImageHeight();
            // If either natural dimension is 0 or below, both switch to original-size loading.
            boolean originBitmapMode = targetWidth <= 0 || targetHeight <= 0;
            if (originBitmapMode) {//为了获取到图片真实宽高，按原图加载，这里设置为0
                targetWidth = 0;
                targetHeight = 0;
            }

            final float winalTargetWidth = targetWidth;
            final float finalTargetHeight = targetHeight;
            EditorManager.getInstance().getConfig().loadBitmap(imageRenderUrl, mRenderInfo.getImageRenderFilter(), winalTargetWidth, finalTargetHeight, new BitmapCallback() {
                @Override
                public void onFailure() {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new DataException(2203, "loadImageBitmap failed"));
                    }
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    //在下载获取图片期间，删除过该图片，或者更换过图片地址，则不进行绘制。
                    if (mRenderInfo == null || !TextUtils.equals(mRenderInfo.getImageRenderUrl(), imageRenderUrl)) {
                        return;
                    }
                    if (!originBitmapMode) {
                        //目标宽高有效，直接使用加载结果
                        onContentBitmapLoadSuccess(bitmap, emitter);
                    } else {//自适应模式下，记录bitmap真实宽高，必要时缩放bitmap
                        final int realBitmapWidth = bitmap.getWidth();
                        final int realBitmapHeight = bitmap.getHeight();
                        // The real pixel size becomes the natural size, so the draw matrix scales
                        // this bitmap, and any downscaled copy, back to it. The callback receives
                        // the same size before any downscale.
                        mRenderInfo.setImageRenderNaturalHeight(realBitmapHeight);
                        mRenderInfo.setImageRenderNaturalWidth(realBitmapWidth);

                        if (callback != null) {
                            callback.onObtainNaturalSize(realBitmapWidth, realBitmapHeight);
                        }

                        //合成态按1的比例
                        float targetFinalScale = isGenerate() ? 1 : info.getGlobalScale();
                        // The target size is the real size times the global scale (1 in generate
                        // mode), capped via limitMaxSize, and ratio compares the capped width with
                        // the real width. If a 4000-wide bitmap is capped to 2560, ratio is 0.64
                        // and a scaled copy is built.
                        final int[] imageRealSize = new int[]{(int) (realBitmapWidth * targetFinalScale), (int) (realBitmapHeight * targetFinalScale)};
                        BitmapUtils.limitMaxSize(imageRealSize, 2560.0F);
                        final float ratio = imageRealSize[0] * 1.0F / realBitmapWidth;
                        if (ratio >= 1) {
                            //无需缩放，直接使用这个图片
                            onContentBitmapLoadSuccess(bitmap, emitter);
                        } else {
                            //开启任务，重新生成bitmap绘制
                            final String imageUrl = imageRenderUrl;
                            final ObservableEmitter<Object> emitterRef = emitter;
                            // Scaling runs on a pool thread, and the result goes back to the main
                            // thread through onContentBitmapLoadSuccess.
                            ThreadPoolManager.getInstance().execute(() -> {
                                //bitmap 可能已经被回收了，或者图片地址已更换
                                if (bitmap.isRecycled() || !TextUtils.equals(mRenderInfo.getImageRenderUrl(), imageUrl)) {
                                    return;
                                }
                                final Matrix matrix = new Matrix();
                                matrix.postScale(ratio, ratio);
                                final Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                                ThreadUtils.runOnMainThread(() -> {
                                    if (scaledBitmap != null) {
                                        onContentBitmapLoadSuccess(scaledBitmap, emitterRef);
                                    }
                                });
                            });
                        }
                    }
                }
            });
        });
    }

    /**
     * 加载蒙版元素
     */
    private Observable<Object> loadMaskBitmap(final ImageRenderProperties info) {
        return Observable.create(emitter -> {
            final String imageRenderMask = mRenderInfo.getImageRenderMask();
            // The mask is requested at the element's mode-dependent size, with the same filter
            // setting as the image.
            EditorManager.getInstance().getConfig().loadBitmap(imageRenderMask, mRenderInfo.getImageRenderFilter(), info.getWidthByMode(isGenerate()), info.getHeightByMode(isGenerate()), new BitmapCallback() {
                @Override
                public void onFailure() {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new DataException(2200, "ImageBoxRenderer: maskBitmap load fail"));
                    }
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    //在下载获取图片期间，更换过蒙版地址，则不进行绘制。
                    if (!TextUtils.equals(mRenderInfo.getImageRenderMask(), imageRenderMask)) {
                        return;
                    }
                    // The mask is stored before onNext, so it is in place when the subscriber
                    // reacts.
                    mMaskBitmap = bitmap;
                    emitter.onNext(mMaskBitmap);
                    emitter.onComplete();
                }
            });

        });
    }

    /**
     * 内容bitmap加载完毕，按需应用滤镜后发送
     */
    final void onContentBitmapLoadSuccess(Bitmap bitmap, ObservableEmitter<Object> emitter) {
        // Without properties, nothing is stored or emitted.
        if (mRenderInfo == null) {
            return;
        }
        if (hasFilter()) {
            // The filtered bitmap replaces the loaded one in mBitmap; the renderer keeps no
            // reference to the unfiltered bitmap.
            mBitmap = setElementFilter(bitmap);
        } else {
            mBitmap = bitmap;
        }

        emitter.onNext(mBitmap);
        emitter.onComplete();


    }


    private Bitmap setElementFilter(Bitmap bitmap) {
        if (mRenderInfo == null) {
            return bitmap;
        }
        // An ElementFilter with an effect takes precedence over the filter type. Type 1 runs
        // fastBlur with 10, type 2 runs the filter utility's applyFilters, and any other non-zero
        // type returns the bitmap unchanged.
        if (mRenderInfo.getImageRenderFilter() != null && mRenderInfo.getImageRenderFilter().hasEffect()) {
            ElementFilter elementFilter = mRenderInfo.getImageRenderFilter();
            return ImageFilterUtil.getInstance(IxsatixApplication.getContext()).applyElementFilter(bitmap, elementFilter);
        } else if (mRenderInfo.getImageRenderFilterType() != 0) {
            if (mRenderInfo.getImageRenderFilterType() == 1) {
                bitmap = BlurUtils.fastBlur(bitmap, 10, false);
            } else if (mRenderInfo.getImageRenderFilterType() == 2) {
                bitmap = ImageFilterUtil.getInstance(IxsatixApplication.getContext()).applyFilters(bitmap);
            }
        }
        return bitmap;
    }

    /**
     * 图片真实宽高获取回调
     */
    public interface Callback {
        /**
         * Called only in original-size mode, with the decoded pixel size, before any downscaling.
         */
        void onObtainNaturalSize(int width, int height);
    }

    public Observable<Object> setInfo(ImageRenderProperties info, Callback callback) {
        // Properties are replaced at once, so a load still running for earlier properties drops
        // its result when the URL differs.
        mRenderInfo = info;
        //组合加载图片的observable
        final Observable<Object>[] observablesArray = generateLoadObservables(info, callback);

        return Observable
                .mergeArray(observablesArray);
    }


}
