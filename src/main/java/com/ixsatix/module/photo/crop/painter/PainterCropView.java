/*
 * Displays a bitmap through one transform matrix and lets the user pan, pinch-scale and two-finger
 * rotate it behind a crop frame drawn by a PainterCropRectView, with a mask painted over
 * everything outside the frame. A down event that lands on the frame routes the whole gesture to
 * the frame; otherwise events go to a GestureDetector and a ScaleRotateGestureHelper, whose
 * listeners post-concatenate onto transformMatrix. When a gesture ends, adjustTransform brings the
 * image back so its rotated bounds cover the crop rect. A task posted afterwards runs
 * animateFitCrop, which enlarges and centers the frame inside the padded view and moves the image
 * with it. Layout rebuilds initMatrix, a fit-center placement inside the padding, whenever the
 * size or bitmap changes, and an optional CropInfo restores an earlier matrix and frame. Every
 * animator and posted runnable is kept in a field so that a new touch or layout can cancel it.
 */
package com.ixsatix.module.photo.crop.painter;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.ixsatix.foundations.framework.gesture.GDScaleGestureDetector;
import com.ixsatix.foundations.framework.gesture.RotationDetector;
import com.ixsatix.foundations.framework.gesture.ScaleRotateGestureHelper;
import com.ixsatix.foundations.sdk.core.FloatCompare;
import com.ixsatix.foundations.sdk.core.GeometryUtils;
import com.ixsatix.foundations.sdk.core.MatrixUtils;
import com.ixsatix.foundations.sdk.core.ValueUtils;
import com.ixsatix.module.photo.crop.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

public class PainterCropView extends View implements PainterCropApi {

    /**
     * Runnable that scheduleFit posts. It carries the mode of the adjustment that scheduled it, so
     * the later animateFitCrop reports the same mode to the callback. It is stored in
     * delayedFitTask so cancelDelayedFit can remove it before it runs.
     */
    private class DelayedFitTask implements Runnable {
        private int mode;

        public DelayedFitTask(int mode) {
            this.mode = mode;
        }

        @Override
        public void run() {
            animateFitCrop(mode);
        }
    }

    /**
     * Applies two-finger rotation directly to transformMatrix. The pivot is touchCenterX/Y, which
     * onTouchEvent sets to the midpoint of the first two pointers before the helper sees each
     * event.
     */
    private class RotateListener extends RotationDetector.SimpleOnRotationListener {

        @Override
        public boolean onRotate(RotationDetector detector) {
            // The delta is incremental, so post-rotating on every event adds up to the total
            // gesture rotation while the image turns about the current finger midpoint.
            transformMatrix.postRotate(
                    detector.getRotationDelta(),
                    touchCenterX,
                    touchCenterY
            );
            if (callback != null) {
                callback.onRotate();
            }
            invalidate();
            return true;
        }
    }

    /**
     * Scales about the gesture focus with the total scale clamped to [0.7, 10] times the init
     * scale. It also translates by how far the focus moved, so a two-finger drag pans the image
     * while it scales.
     */
    private class ScaleListener extends GDScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(GDScaleGestureDetector detector) {
            float px = detector.getFocusX();
            float py = detector.getFocusY();
            float sf = detector.getScaleFactor();

            float maxScale = getRealMaxScale();
            float minScale = getRealMinScale();

            float lastScale = getTransformScale();
            float newScale = lastScale * sf;
            float scaleFactor;
            // Clamps the cumulative scale instead of the per-event factor. Example: init scale 0.5
            // gives a range of 0.35 to 5. With lastScale 4.8 and sf 1.1, newScale is 5.28, so
            // scaleFactor becomes 5 / 4.8 ≈ 1.0417 and the scale lands exactly on 5.
            if (newScale < minScale) {
                // 小于最小缩放比率时
                scaleFactor = minScale / lastScale;
            } else if (newScale > maxScale) {
                // 大于最大缩放比率时
                scaleFactor = maxScale / lastScale;
            } else {
                scaleFactor = sf;
            }
            transformMatrix.postScale(
                    scaleFactor,
                    scaleFactor,
                    px,
                    py
            );
            // Pans by the focus movement since the previous event. onScaleBegin must seed
            // lastFocusX/Y; without that seed, the first frame would jump by the distance from a
            // stale focus.
            transformMatrix.postTranslate(
                    px - lastFocusX,
                    py - lastFocusY
            );

            invalidate();

            // Kept for the next event's delta.
            lastFocusX = px;
            lastFocusY = py;

            return true;
        }

        @Override
        public boolean onScaleBegin(GDScaleGestureDetector detector) {
            // Seeds the focus so that the first onScale translation is zero.
            lastFocusX = detector.getFocusX();
            lastFocusY = detector.getFocusY();
            return true;
        }
    }

    private class ScrollListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            // While scaling, ScaleListener already pans by the focus delta. Declining the scroll
            // here keeps a two-finger drag from being translated twice.
            if (scaleRotateHelper.isScaling()) {
                return false;
            }

            // GestureDetector reports the distance scrolled as previous minus current position, so
            // the negation moves the image with the finger.
            transformMatrix.postTranslate(-dx, -dy);
            invalidate();
            return true;
        }
    }

    @Nullable
    private Bitmap bitmap;

    /**
     * 裁剪信息，用于恢复变换矩阵和裁剪框。
     */
    @Nullable
    private CropInfo cropInfo;

    /**
     * 当前图片的变换矩阵，是主要的统一的操作矩阵。
     */
    private final Matrix transformMatrix = new Matrix();
    /**
     * Scratch matrix shared by isBoundsInside, computeBoundsOffset and adjustTransform. Each of
     * them resets it before use, so none may rely on its contents across calls.
     */
    private final Matrix tempMatrix = new Matrix();

    /**
     * Bitmap-space rectangle (0, 0, bw, bh) set by layoutImage. Mapping its corners through
     * transformMatrix gives the image's current on-screen quad.
     */
    private final RectF initImageRect = new RectF();

    /**
     * On-screen rectangle of the bitmap under initMatrix alone. It becomes the crop frame when
     * there is neither a CropInfo nor a pending ratio mode.
     */
    private final RectF imageRect = new RectF();

    /**
     * Scratch rectangle filled from cropRectView whenever the crop frame's current bounds are
     * needed.
     */
    private final RectF cropRect = new RectF();

    private PainterCropRectView cropRectView;

    private PainterCropConfig config = new PainterCropConfig();

    /**
     * Ratio mode applied by the next layoutImage that has a non-zero size and a bitmap, and then
     * reset to 0. If the view is not laid out yet, it waits for onSizeChanged.
     */
    private int pendingCropMode = 0;
    /**
     * Its sign records the horizontal mirror: flipHorizontally negates it, and getUnFlippedMatrix
     * removes the mirror when it is negative so the rotation can be read without the reflection.
     */
    private float decomposeScaleX = 1;
    /**
     * 累计旋转的角度
     */
    private float cropRotate = 0;

    /**
     * Fraction of the computed image width used by getLimitCropRectMinSize as the smallest crop
     * size.
     */
    private float limitCropRatio;

    /**
     * 用于监听多指缩放和旋转手势的辅助类
     */
    private ScaleRotateGestureHelper scaleRotateHelper;
    /**
     * 用于监听移动手势的Gesture Dectector
     */
    private GestureDetector gestureDetector;
    /**
     * 用于多指旋转时的手势中心点
     */
    private float touchCenterX;
    private float touchCenterY;

    /**
     * 初始化居中的矩阵
     */
    private final Matrix initMatrix = new Matrix();

    // 上次操作的焦点位置
    private float lastFocusX;
    private float lastFocusY;

    /**
     * 自动适配时默认留白宽度
     */
    private int imagePadding;

    /**
     * 此对象用于绘制图片
     */
    private final Paint bitmapPaint = new Paint();

    /**
     * 延迟显示遮罩的任务
     */
    @Nullable
    private Runnable pendingShowRunnable;

    /**
     * 此对象用于得到回调
     */
    @Nullable
    private CropCallback callback;

    /**
     * 裁剪框适配动画的插值器
     */
    private final Interpolator interpolator = new DecelerateInterpolator();

    /**
     * 延迟执行的适配任务，保存以便取消
     */
    @Nullable
    private DelayedFitTask delayedFitTask;
    /**
     * Set by animateMatrix. isAnimating and cancelFitAnimations check it together with
     * fitAnimator.
     */
    @Nullable
    private ValueAnimator matrixAnimator;

    /**
     * Set by animateFitCrop. While it runs, rotateCrop ignores requests.
     */
    @Nullable
    private ValueAnimator fitAnimator;

    /**
     * Created lazily and reused. Each animateMaskColor replaces its update listener.
     */
    @Nullable
    private ValueAnimator colorAnimator;

    @Nullable
    private ObjectAnimator gridLineAnimator;

    /**
     * Starts black (see initPaints). animateMaskColor moves it between black and black_80.
     */
    private final Paint maskPaint = new Paint();
    /**
     * Rebuilt on every draw from the view bounds and the crop frame.
     */
    private final Path maskPath = new Path();

    public PainterCropView(Context context) {
        this(context, null);
    }

    public PainterCropView(
            Context context,
            @Nullable AttributeSet attrs
    ) {
        super(context, attrs);
        initViews();
    }

    public PainterCropView(
            Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The crop frame view and imagePadding must exist before any layout, because onSizeChanged
     * calls updateImageLayout, which uses both.
     */
    private void initViews() {
        initCropRectView();
        initPaints();
        initGestures();
    }

    /**
     * 初始化手势识别器
     */
    private void initGestures() {
        gestureDetector = new GestureDetector(getContext(), new ScrollListener());
        scaleRotateHelper = new ScaleRotateGestureHelper(getContext(), new ScaleListener(), new RotateListener());
    }

    private void initPaints() {
        bitmapPaint.setAntiAlias(true);

        maskPaint.setStyle(Paint.Style.FILL);
        // The mask starts at the opaque black end, which matches the "visible" target of
        // animateMaskColor(true).
        maskPaint.setColor(getContext().getResources().getColor(R.color.black));
    }

    private void initCropRectView() {
        cropRectView = new PainterCropRectView(this);
        // 14 dp converted to pixels. The same value is used as padding on all four sides by the
        // getImageAvailable* methods and animateFitCrop.
        imagePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * Rotates both the image corners and the crop corners by the negative image rotation, which
     * makes the image axis-aligned, and then tests whether the image's bounding box contains the
     * crop's bounding box. For an image at 30°, the image corners become an upright rectangle and
     * the crop becomes a tilted quad, whose bounding box must fit inside it. Both point sets pass
     * through FloatCompare.round before the test, so it compares the rounded values.
     */
    protected boolean isBoundsInside(float[] bounds) {
        // 屏蔽图片旋转对illegal矩形判断
        tempMatrix.reset();
        tempMatrix.setRotate(-getTransformRotation());
        // Works on a copy because callers such as adjustTransform reuse the original corner array
        // afterwards.
        float[] newBounds = Arrays.copyOf(bounds, bounds.length);
        tempMatrix.mapPoints(newBounds);

        cropRectView.getCropRect(cropRect);
        float[] cropRectPoints = GeometryUtils.getCorners(cropRect);
        tempMatrix.mapPoints(cropRectPoints);

        FloatCompare.round(newBounds);
        FloatCompare.round(cropRectPoints);

        RectF boundsRect = GeometryUtils.getBounds(newBounds);
        RectF cropPointsRect = GeometryUtils.getBounds(cropRectPoints);
        return boundsRect.contains(cropPointsRect);
    }

    /**
     * Runs one frame of animateFitCrop. The crop frame edges and all nine matrix values are
     * interpolated with the animator's interpolated fraction, so the frame and the image move
     * together. matrixRet is a buffer owned by this run and rewritten on every frame.
     */
    private void updateTransformAnimation(
            float sLeft, float eLeft,
            float sTop, float eTop,
            float sRight, float eRight,
            float sBottom, float eBottom,
            float[] matrixRet,
            float[] matrixStart,
            float[] matrixEnd,
            int mode,
            ValueAnimator va
    ) {
        float f = va.getAnimatedFraction();

        // 更新裁剪框
        cropRectView.setCropRectBounds(
                ValueUtils.lerp(sLeft, eLeft, f),
                ValueUtils.lerp(sTop, eTop, f),
                ValueUtils.lerp(sRight, eRight, f),
                ValueUtils.lerp(sBottom, eBottom, f)
        );

        // 更新图片
        for (int i = 0; i < 9; i++) {
            // Element-wise linear interpolation. For example, a scale entry going from 1 to 2 with
            // a translate entry going from 0 to 100 gives 1.5 and 50 at f = 0.5.
            matrixRet[i] = matrixStart[i] + (matrixEnd[i] - matrixStart[i]) * f;
        }
        transformMatrix.setValues(matrixRet);
        invalidate();

        notifyCallback(mode);

        // Only the final frame reaches 1, so a cancelled animation never posts the end
        // notification.
        if (f == 1) {
            postAnimationEnd(mode);
        }
    }

    /**
     * Matrix-only counterpart used by animateMatrix. The end notification is posted only when fire
     * is true; adjustTransform passes its isForceUpdate here.
     */
    private void updateMatrixAnimation(
            float[] matrixRet,
            float[] matrixStart,
            float[] matrixEnd,
            int mode,
            boolean fire,
            ValueAnimator va
    ) {
        float f = va.getAnimatedFraction();

        for (int i = 0; i < 9; i++) {
            matrixRet[i] = matrixStart[i] + (matrixEnd[i] - matrixStart[i]) * f;
        }

        transformMatrix.setValues(matrixRet);
        invalidate();

        notifyCallback(mode);

        if (f == 1 && fire) {
            postAnimationEnd(mode);
        }
    }


    /**
     * 加载图片和变换矩阵，这个方法一般在初始化的时候调用一次
     */
    @UiThread
    public void setImage(
            @Nullable Bitmap bitmap,
            @Nullable CropInfo cropInfo,
            int pendingCropMode,
            float decomposeScaleX,
            float limitCropRatio
    ) {
        // Passing the same bitmap returns at once and ignores the other arguments, including a new
        // CropInfo.
        if (this.bitmap == bitmap) {
            return;
        }

        this.bitmap = bitmap;
        this.cropInfo = cropInfo;
        this.pendingCropMode = pendingCropMode;
        this.decomposeScaleX = decomposeScaleX;
        this.limitCropRatio = limitCropRatio;

        // If the view has no size yet, layoutImage does nothing, and onSizeChanged performs the
        // layout later.
        updateImageLayout();

        notifyCallback(16);

        // Covers the crop immediately without animation, then posts animateFitCrop with no delay.
        fitTransformNoAnim(16);
    }

    /**
     * Counts only the matrix and fit animators. Mask-color and grid animations do not make this
     * true.
     */
    public boolean isAnimating() {
        return
                (matrixAnimator != null && matrixAnimator.isRunning()) ||
                        (fitAnimator != null && fitAnimator.isRunning());
    }

    public boolean isTouchEnabled() {
        return config.isEnableTouch();
    }

    /**
     * Scale of the fit-center matrix. The pinch limits below are multiples of it, so they follow
     * the bitmap and view size.
     */
    private float getInitScale() {
        return MatrixUtils.getScale(initMatrix);
    }

    private float getRealMaxScale() {
        return getInitScale() * 10.0F;
    }

    private float getRealMinScale() {
        return getInitScale() * 0.7F;
    }

    /**
     * Negating entries 0 and 3 (MSCALE_X and MSKEW_Y, the column that multiplies x) equals
     * pre-concatenating a (-1, 1) scale, which removes the mirror before MatrixUtils reads the
     * rotation. It returns a new Matrix, so transformMatrix is not changed.
     */
    private Matrix getUnFlippedMatrix() {
        // 恢复水平翻转
        float[] values = new float[9];
        transformMatrix.getValues(values);
        if (decomposeScaleX < 0) {
            values[0] = -values[0];
            values[3] = -values[3];
        }

        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }

    /**
     * 取消延迟的适配任务
     */
    private void cancelDelayedFit() {
        // The field still holds the task after removal, so a second call only repeats a harmless
        // removeCallbacks.
        if (delayedFitTask != null) {
            removeCallbacks(delayedFitTask);
        }
    }

    private void postAnimationEnd(int mode) {
        // notifyAnimationEnd checks isAnimating again after the 50 ms, so the end callback is
        // skipped if another matrix or fit animation started in between.
        postDelayed(() -> notifyAnimationEnd(mode), 50L);
    }

    /**
     * The start values are copied before anything else because adjustTransform passes
     * transformMatrix itself as startMatrix, and the update listener overwrites transformMatrix on
     * every frame. No interpolator is set, so ValueAnimator's default is used over 250 ms.
     */
    private void animateMatrix(
            @androidx.annotation.NonNull Matrix startMatrix, @androidx.annotation.NonNull Matrix endMatrix, int mode,
            boolean fire
    ) {
        // 动画起始矩阵数值
        float[] startValues = new float[9];
        startMatrix.getValues(startValues);

        // 动画结束矩阵数值
        float[] endValues = new float[9];
        endMatrix.getValues(endValues);

        float[] ret = new float[9];

        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        va.setDuration(250L);
        va.cancel();
        va.removeAllUpdateListeners();
        va.addUpdateListener(a -> updateMatrixAnimation(ret, startValues, endValues, mode, fire, a));
        va.start();

        // Stored so isAnimating and cancelFitAnimations can see it.
        matrixAnimator = va;
    }

    /**
     * 在去除旋转的坐标系中计算图片边界相对裁剪框的越界偏移，再旋转回当前角度。
     *
     * @param bounds 矩阵变换后的图片的bound点
     * @return 偏移量
     */
    private float[] computeBoundsOffset(@androidx.annotation.NonNull float[] bounds) {
        float angle = getTransformRotation();

        tempMatrix.reset();
        tempMatrix.setRotate(-angle);

        float[] newBounds = Arrays.copyOf(bounds, bounds.length);
        tempMatrix.mapPoints(newBounds);

        cropRectView.getCropRect(cropRect);
        float[] cropRectPoints = GeometryUtils.getCorners(cropRect);
        tempMatrix.mapPoints(cropRectPoints);

        RectF boundsRect = GeometryUtils.getBounds(newBounds);
        RectF cropPointsRect = GeometryUtils.getBounds(cropRectPoints);

        float leftError = boundsRect.left - cropPointsRect.left;
        float topError = boundsRect.top - cropPointsRect.top;
        float rightError = boundsRect.right - cropPointsRect.right;
        float bottomError = boundsRect.bottom - cropPointsRect.bottom;
        // The array holds two vectors: (left, top), where a positive error means a gap between the
        // crop's and image's left or top edges, and (right, bottom), where a negative error means
        // a gap on that side. Overlaps are zeroed. Example: with no rotation, image left 110 and
        // crop left 100 give offset[0] = 10, and adjustTransform moves the image by -10.
        float[] offset = new float[] { leftError > 0 ? leftError : 0, topError > 0 ? topError : 0,
            rightError < 0 ? rightError : 0, bottomError < 0 ? bottomError : 0 };

        // A rotation with no pivot turns both pairs as vectors. Because rotation is linear, the
        // sums taken in adjustTransform (offset[0] + offset[2], offset[1] + offset[3]) are the
        // rotated total shift.
        tempMatrix.reset();
        tempMatrix.setRotate(angle);
        tempMatrix.mapPoints(offset);
        return offset;
    }

    /**
     * Mirrors about the view center by translating the center to the origin, scaling x by -1 and
     * translating back. Flipping the sign of decomposeScaleX keeps getUnFlippedMatrix and the
     * CropMatrixHelper calls consistent with the matrix.
     */
    private void flipHorizontally() {
        float cx = getWidth() / (float) 2;
        float cy = getHeight() / (float) 2;
        transformMatrix.postTranslate(-cx, -cy);
        transformMatrix.postScale(-1, 1);
        transformMatrix.postTranslate(cx, cy);
        decomposeScaleX *= -1;
    }

    /**
     * Skipped while a matrix or fit animation is still running. Otherwise it also clears the
     * touching flag, so later notifyCallback calls report no touch.
     */
    private void notifyAnimationEnd(int mode) {
        if (!isAnimating()) {
            if (callback != null) {
                callback.onAnimationEnd(mode);
            }
            config.setTouching(false);
        }
    }

    /**
     * Only one fit can be pending at a time. Even a zero delay goes through the message queue, so
     * animateFitCrop runs after the current call returns.
     */
    private void scheduleFit(boolean delay, int mode) {
        cancelDelayedFit();
        postDelayed(delayedFitTask = new DelayedFitTask(mode), delay ? 300 : 0);
    }

    private void drawMask(Canvas canvas) {
        maskPath.reset();
        // The outer rect is counter-clockwise and the crop rect clockwise. Under Path's default
        // winding fill, their windings cancel inside the crop, which leaves a hole the image shows
        // through.
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CCW);

        cropRectView.getCropRect(cropRect);
        maskPath.addRect(cropRect, Path.Direction.CW);

        canvas.drawPath(maskPath, maskPaint);
    }

    private void drawCropRect(@androidx.annotation.NonNull Canvas canvas) {
        if (!config.isCropRectVisible()) {
            return;
        }
        cropRectView.drawFrame(canvas);
    }

    /**
     * 取消所有动画，根据当前尺寸和图片重新计算布局并重绘
     * <p>
     * 这个方法主要影响如下内容：
     * <ul>
     * <li>{@link PainterCropView#cropRectView}</li>
     * <li>{@link PainterCropView#transformMatrix}</li>
     * <li>{@link PainterCropView#initImageRect}</li>
     * <li>{@link PainterCropView#imageRect}</li>
     * <li>裁剪框的位置</li>
     * </ul>
     */
    private void updateImageLayout() {
        // 应该取消所有的动画
        cancelAllAnimations();

        layoutImage();

        invalidate();
    }

    /**
     * 调整UI方法，初始化校准等
     */
    private void layoutImage() {
        // Returns early until the view has a size and a bitmap. pendingCropMode is kept for a
        // later call.
        final int width = getWidth();
        final int height = getHeight();
        if (width == 0 || height == 0 || bitmap == null) {
            return;
        }

        // 实际可用宽高(不包括两边留白)
        int availableWidth = getImageAvailableWidth();
        int availableHeight = getImageAvailableHeight();
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();

        initImageRect.set(0, 0, bw, bh);

        // 计算 initMatrix
        float horizontalScale1 = availableWidth * 1.0f / bw;
        float verticalScale1 = availableHeight * 1.0f / bh;
        float scale1 = Math.min(horizontalScale1, verticalScale1);
        float dw = bw * scale1;
        float dh = bh * scale1;
        float imgStartX1 = getImageAvailableStartX() + (availableWidth - dw) / 2;
        float imgStartY1 = getImageAvailableStartY() + (availableHeight - dh) / 2;
        initMatrix.reset();
        initMatrix.postScale(scale1, scale1);
        initMatrix.postTranslate(imgStartX1, imgStartY1);

        //  根据 initMatrix 计算出 imageRect
        imageRect.set(
                imgStartX1,
                imgStartY1,
                imgStartX1 + dw,
                imgStartY1 + dh
        );

        // 根据不同状态，计算 transformMatrix
        if (pendingCropMode != 0 && cropInfo == null) {
            transformMatrix.set(initMatrix);
            this.cropRectView.applyRatioMode(pendingCropMode, false);
        } else if (cropInfo != null) {
            // A copy, so the CropLayoutHelper calls receive their own rect instead of the field.
            RectF bound = new RectF(this.initImageRect);

            // 1. 根据cropInfo对整个矩阵做一次变换
            float viewWidth = getWidth();
            float viewHeight = getHeight();
            // The x offset from computeLayoutOffset is passed on to computeLayoutMatrix together
            // with the view size and the flip sign.
            float xOffset = CropLayoutHelper.computeLayoutOffset(this.initImageRect, initMatrix, cropInfo,
                    getImageAvailableStartX(), getImageAvailableStartY(),
                    getImageAvailableWidth(), getImageAvailableHeight());

            transformMatrix.set(CropLayoutHelper.computeLayoutMatrix(bound, initMatrix, cropInfo, xOffset, viewWidth,
                    viewHeight, decomposeScaleX
                    , false));

            // 2. 根据cropinfo 调节裁剪框
            this.cropRectView.setCropRect(CropLayoutHelper.computeCropRect(bound, initMatrix, cropInfo,
                    getImageAvailableStartX(), getImageAvailableStartY(), getImageAvailableWidth(),
                    getImageAvailableHeight()));

            // 3. 设置最新裁剪框比例
            this.cropRectView.setRatioMode(pendingCropMode);
        } else {
            transformMatrix.set(initMatrix);
            this.cropRectView.setCropRectBounds(
                    imageRect.left,
                    imageRect.top,
                    imageRect.right,
                    imageRect.bottom
            );
        }

        // Cleared so that a later relayout, such as a size change, does not apply the ratio mode
        // again.
        pendingCropMode = 0;
    }

    /**
     * Posted by resetMaskDelayed and removed by cancelColorAnimation if the mask is hidden again
     * first.
     */
    private void showMask() {
        animateMaskColor(true);
    }

    // region 动画相关


    /**
     * @param visible true, 遮罩为黑色；否则，遮罩为半透明黑色
     */
    private void animateMaskColor(boolean visible) {
        // This also removes a queued showMask, so hiding the mask wins over a show that has not
        // started yet.
        cancelColorAnimation();

        Resources resources = getContext().getResources();
        int colorMask = resources.getColor(R.color.black);
        int colorImage = resources.getColor(R.color.black_80);

        int start = maskPaint.getColor();
        int end = visible ? colorMask : colorImage;
        // Already at the target color: no animator is started.
        if (start == end) {
            return;
        }
        ArgbEvaluator evaluator = new ArgbEvaluator();

        if (colorAnimator == null) {
            colorAnimator = ValueAnimator.ofFloat(0, 1);
        }

        // Replacing the listener ensures each frame uses only the latest start and end colors.
        colorAnimator.removeAllUpdateListeners();
        colorAnimator.addUpdateListener(a -> onMaskColorUpdate(evaluator, start, end, a));
        colorAnimator.setDuration(250);
        colorAnimator.start();
    }

    /**
     * @param hideGrid true, 隐藏Grid网格；否则，显示Grid网格
     */
    private void animateGridLineAlpha(boolean hideGrid) {
        cancelGridAnimation();

        // ObjectAnimator finds the property by reflection through a setGridLinePaintAlpha setter
        // on cropRectView. Starting from the current alpha lets an interrupted fade continue from
        // where it stopped.
        ObjectAnimator animator =
                ObjectAnimator.ofInt(cropRectView, "gridLinePaintAlpha", cropRectView.getGridLinePaintAlpha(), hideGrid ? 0 : 255);
        animator.setDuration(250);
        animator.start();
        gridLineAnimator = animator;
    }

    /**
     * Used before every relayout and on detach. It covers fit animators, the delayed fit, the mask
     * color animation with its pending show, and the grid fade.
     */
    private void cancelAllAnimations() {
        // 应该取消所有的动画
        cancelFitAnimations();
        cancelColorAnimation();
        cancelGridAnimation();
    }

    private void cancelColorAnimation() {
        if (pendingShowRunnable != null) {
            removeCallbacks(pendingShowRunnable);
        }

        if (colorAnimator != null && colorAnimator.isRunning()) {
            colorAnimator.cancel();
        }
    }

    private void cancelGridAnimation() {
        if (gridLineAnimator != null && gridLineAnimator.isRunning()) {
            gridLineAnimator.cancel();
        }
    }

    /**
     * ArgbEvaluator interpolates each ARGB channel separately between the captured start and end
     * colors.
     */
    private void onMaskColorUpdate(
            ArgbEvaluator c, int start, int end,
            ValueAnimator va
    ) {
        int ret = (Integer) c.evaluate(va.getAnimatedFraction(), start, end);
        maskPaint.setColor(ret);
        invalidate();
    }

    // endregion

    /**
     * 结束裁剪框操作，校准图片并恢复遮罩
     */
    void endCropRectOperation() {
        // Clearing the flag sends the next gesture back to the image detectors unless its down
        // event hits the frame. Then the image is refit with animation and the mask fades back in.
        config.setOperatingCropRect(false);
        fitTransform(96);
        resetMaskDelayed(false);
    }

    public void hideMaskAndGrid(boolean isInsideAnim) {
        if (!isInsideAnim) {
            // isInsideAnim true leaves the grid alpha unchanged and only lightens the mask.
            animateGridLineAlpha(false);
        }
        animateMaskColor(false);
    }

    /**
     * Restores the flip sign stored in cropInfo, then relayouts. Relayout cancels animations and
     * rebuilds the init and transform matrices and the frame. The end notification follows 50 ms
     * later.
     */
    public void resetTransform() {
        cropRotate = 0;
        if (cropInfo != null) {
            decomposeScaleX = cropInfo.getDecomposeScaleX();
        }

        updateImageLayout();

        notifyCallback(112);

        postAnimationEnd(112);
    }

    /**
     * Same relayout as resetTransform but without the delayed end notification.
     */
    public void applyDefaultScale() {
        cropRotate = 0;
        if (cropInfo != null) {
            decomposeScaleX = cropInfo.getDecomposeScaleX();
        }

        updateImageLayout();

        notifyCallback(112);
    }

    public void rotateBy(float ras) {
        // Running fits are cancelled first so that they do not overwrite the rotation. This method
        // posts no fit afterwards.
        cancelFitAnimations();
        float cx = getWidth() / (float) 2;
        float cy = getHeight() / (float) 2;
        transformMatrix.postRotate(
                ras,
                cx,
                cy
        );
        notifyCallback(64);

        invalidate();
    }

    @Nullable
    public CropCallback getCallback() {
        return callback;
    }

    /**
     * Offset from the center of the image rect given by computeImageRect(false) to the crop
     * center, as a fraction of that rect's size. Example: crop center 50 px right of the image
     * center on a 500 px wide image gives xRatio 0.1.
     */
    public float[] getCropImageCenterTransRatio() {
        RectF cropRectF = new RectF();
        cropRectView.getCropRect(cropRectF);

        float[] initImagePointsAfterTransform = new float[4];
        initImagePointsAfterTransform[0] = initImageRect.left;
        initImagePointsAfterTransform[1] = initImageRect.top;
        initImagePointsAfterTransform[2] = initImageRect.right;
        initImagePointsAfterTransform[3] = initImageRect.bottom;
        transformMatrix.mapPoints(initImagePointsAfterTransform);

        RectF imgRectFAfterTransform = computeImageRect(false);

        float movedCenterXToInitCenterXDiff = cropRectF.centerX() - imgRectFAfterTransform.centerX();
        float movedCenterYToInitCenterYDiff = cropRectF.centerY() - imgRectFAfterTransform.centerY();

        float xRatio = movedCenterXToInitCenterXDiff / imgRectFAfterTransform.width();
        float yRatio = movedCenterYToInitCenterYDiff / imgRectFAfterTransform.height();

        invalidate();

        return new float[] { xRatio, yRatio };
    }

    /**
     * Normalizes the crop rect against the bounding box of the transformed image. Example: box
     * (100, 100, 600, 400) and crop (200, 150, 400, 350) give (0.2, 0.167, 0.6, 0.833).
     */
    @androidx.annotation.NonNull
    @Deprecated
    public RectF getCropRatioRectF() {
        RectF cropRRect = new RectF();
        this.cropRectView.getCropRect(cropRRect);

        RectF initImageRect = new RectF(this.initImageRect);
        this.transformMatrix.mapRect(initImageRect);

        cropRRect.left = (cropRRect.left - initImageRect.left) / (float) initImageRect.width();
        cropRRect.top = (cropRRect.top - initImageRect.top) / (float) initImageRect.height();

        cropRRect.right = (cropRRect.right - initImageRect.left) / (float) initImageRect.width();

        cropRRect.bottom = (cropRRect.bottom - initImageRect.top) / (float) initImageRect.height();
        return cropRRect;
    }

    public RectF getCropRectF() {
        RectF cropRectF = new RectF();
        this.cropRectView.getCropRect(cropRectF);
        return cropRectF;
    }

    /**
     * rotateCrop adds -90 on each call, so this returns 90, 180, 270, 360 and so on, with no wrap.
     */
    public float getCropRotate() {
        return -cropRotate;
    }

    public PainterCropRectView getCropViewRectF() {
        return this.cropRectView;
    }

    public float getDecomposeScaleX() {
        return decomposeScaleX;
    }

    public int getImageAvailableHeight() {
        // Padding is subtracted on both sides. getImageAvailableWidth does the same horizontally.
        return getHeight() - getImageAvailableStartY() * 2;
    }

    public int getImageAvailableStartX() {
        return imagePadding;
    }

    int getImageAvailableStartY() {
        return imagePadding;
    }

    public int getImageAvailableWidth() {
        return getWidth() - getImageAvailableStartX() * 2;
    }

    /**
     * Returns the live field, so changing the returned rect changes later layout and hit tests.
     */
    public RectF getInitImageRectF() {
        return this.initImageRect;
    }

    /**
     * Returns the live field, as getInitImageRectF does.
     */
    public Matrix getInitMatrix() {
        return initMatrix;
    }

    public float getLimitCropRectMinSize() {
        // Example: limitCropRatio 0.1 and image width 523.456 give 52.3456, which HALF_UP at two
        // decimals rounds to 52.35.
        float minWidth = this.limitCropRatio * computeImageRect(false).width();

        BigDecimal bigDecimal = new BigDecimal(minWidth);
        bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);

        return bigDecimal.floatValue();
    }

    @androidx.annotation.NonNull
    public float[] getTransImageCenterPoints() {
        // An affine map takes a rectangle to a parallelogram centered at the mapped center, so the
        // bounding-box center is the image's transformed center even when rotated.
        RectF rRect = new RectF(this.initImageRect);
        this.transformMatrix.mapRect(rRect);

        float[] array = { rRect.centerX(), rRect.centerY() };
        return array;
    }

    @androidx.annotation.NonNull
    public Matrix getTransformMatrix() {
        // A copy. Changing it does not affect the view.
        return new Matrix(this.transformMatrix);
    }

    public float getTransformRotation() {
        // Read from the unflipped matrix, so a horizontal mirror does not change the reported
        // angle.
        return MatrixUtils.getRotation(getUnFlippedMatrix());
    }

    public float getTransformScale() {
        return MatrixUtils.getScale(this.transformMatrix);
    }

    /**
     * 计算撤销累计旋转后，裁剪框在图片中的相对位置
     */
    public RectF getUnTransformCropRectF() {
        // The image matrix copy and the crop rect get the same scale and the same -cropRotate
        // rotation about the view center, so their relative placement is kept while the
        // accumulated crop rotation is undone. The result is normalized against the image rect, as
        // in computeCropRatio.
        float cx = getWidth() / (float) 2;
        float cy = getHeight() / (float) 2;

        float availableWidth = getImageAvailableWidth();
        float availableHeight = getImageAvailableHeight();
        float cropHeight = this.cropRectView.getCropHeight();
        float scale = Math.min(availableWidth / this.cropRectView.getCropWidth(), availableHeight / cropHeight);

        Matrix matrix = getTransformMatrix();
        RectF imgRect = new RectF(this.initImageRect);
        if (cropRotate != 0) {
            matrix.postScale(scale, scale, cx, cy);
            matrix.postRotate(-cropRotate, cx, cy);
        }

        float[] centerPoints = getTransImageCenterPoints();
        CropMatrixHelper.computeCropMatrix(matrix, centerPoints[0], centerPoints[1], cx, cy,
                decomposeScaleX, false).mapRect(imgRect);

        RectF cropRectF = new RectF();
        this.cropRectView.getCropRect(cropRectF);
        if (cropRotate != 0) {
            Matrix resetTransformMatrix = new Matrix();
            resetTransformMatrix.postScale(scale, scale, cx, cy);
            resetTransformMatrix.postRotate(-cropRotate, cx, cy);
            resetTransformMatrix.mapRect(cropRectF);
        }

        RectF innerCropRectF = new RectF();
        float startX = imgRect.left;
        innerCropRectF.left = (cropRectF.left - startX) / imgRect.width();
        innerCropRectF.top = (cropRectF.top - imgRect.top) / imgRect.height();
        innerCropRectF.right = (cropRectF.right - startX) / imgRect.width();
        innerCropRectF.bottom = (cropRectF.bottom - imgRect.top) / imgRect.height();
        return innerCropRectF;
    }

    public void setCropRatio(int mode) {
        // Running fits are cancelled first so that they do not interpolate the frame away from the
        // new ratio.
        cancelFitAnimations();
        cropRectView.applyRatioMode(mode, true);
    }

    public void notifyCallback(int mode) {
        if (callback != null) {
            // Reports the current touching flag along with the caller's mode.
            callback.onTransformChanged(config.isTouching(), mode);
        }
    }


    /**
     * Holds the start and end frame bounds and matrix values for one animateFitCrop run. The
     * arrays belong to that run only, and matrixRet is rewritten on every frame.
     */
    private class FitCropUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private float sLeft;
        private float eLeft;
        private float sTop;
        private float eTop;
        private float sRight;
        private float eRight;
        private float sBottom;
        private float eBottom;
        private float[] matrixRet;
        private float[] matrixStart;
        private float[] matrixEnd;

        private int mode;

        public FitCropUpdateListener(
                float sLeft, float eLeft,
                float sTop, float eTop, float sRight, float eRight,
                float sBottom, float eBottom, float[] matrixRet,
                float[] matrixStart,
                float[] matrixEnd, int mode
        ) {
            this.sLeft = sLeft;
            this.eLeft = eLeft;
            this.sTop = sTop;
            this.eTop = eTop;
            this.sRight = sRight;
            this.eRight = eRight;
            this.sBottom = sBottom;
            this.eBottom = eBottom;
            this.matrixRet = matrixRet;
            this.matrixStart = matrixStart;
            this.matrixEnd = matrixEnd;
            this.mode = mode;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            applyAnimationFrame(
                    sLeft,
                    eLeft,
                    sTop,
                    eTop,
                    sRight,
                    eRight,
                    sBottom,
                    eBottom,
                    matrixRet,
                    matrixStart,
                    matrixEnd,
                    mode,
                    animation
            );
        }

    }

    /**
     * Scales the crop frame to fill the padded view, capped so the image scale stays at most the
     * maximum, and centers it. The image moves so that the content under the frame stays under it.
     * Example: a 1000×1000 view with 14 px padding has 972 px available. A 486×243 frame gives
     * scales 2 and 4, so scale = 2. The frame ends at 972×486, with eLeft = 14 and eTop = 14 +
     * (972 − 486) / 2 = 257.
     */
    public void animateFitCrop(int mode) {
        // 1. 计算缩放比例
        float padding = imagePadding;
        RectF cropRectF = new RectF();
        this.cropRectView.getCropRect(cropRectF);
        float cropRectFOldWidth = cropRectF.width();
        float cropRectFOldHeight = cropRectF.height();
        final float horizontalScale = (getWidth() - padding * 2) / cropRectFOldWidth;
        final float verticalScale = (getHeight() - padding * 2) / cropRectFOldHeight;

        float scale = Math.min(horizontalScale, verticalScale);

        float realScale = this.getTransformScale() * scale;
        // Cap example: transform scale 3 with a maximum of 5 and scale 2 would give 6. scale
        // becomes 5 / 3 ≈ 1.667, and the frame ends smaller than the padded area but still
        // centered.
        if (realScale > this.getRealMaxScale()) {

            realScale = this.getRealMaxScale();
            scale = realScale / this.getTransformScale();//这里二次变换了，按照最大的缩放比例计算缩放因子
        }

        float finalCropRectWidth = cropRectFOldWidth * scale;
        float finalCropRectHeight = cropRectFOldHeight * scale;
        float sLeft = cropRectF.left;
        float eLeft = padding + (getWidth() - padding * 2 - finalCropRectWidth) / (float) 2;

        float sTop = cropRectF.top;
        float eTop = padding + (getHeight() - padding * 2 - finalCropRectHeight) / (float) 2;

        float sRight = cropRectF.right;
        float eRight = eLeft + finalCropRectWidth;

        float sBottom = cropRectF.bottom;
        float eBottom = eTop + finalCropRectHeight;


        // 动画起始矩阵数值
        float[] startValues = new float[9];
        this.transformMatrix.getValues(startValues);

        RectF rRect = new RectF();
        this.transformMatrix.mapRect(rRect, this.initImageRect);

        Matrix matrix = new Matrix(this.transformMatrix);

        // 平移到裁剪框的目标位置
        float transX = eLeft - sLeft;
        float transY = eTop - sTop;
        matrix.postTranslate(transX, transY);

        // 以裁剪框目标左上角为中心缩放
        matrix.postScale(scale, scale, eLeft, eTop);

        // 动画结束矩阵数值
        float[] endValues = new float[9];
        matrix.getValues(endValues);

        // 更新后的矩阵数值
        float[] ret = new float[9];

        float[] matrixStartArray = startValues;
        float[] matrixEndArray = endValues;

        // DecelerateInterpolator over 250 ms. Each run gets a new animator and a new listener.
        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        va.setInterpolator(interpolator);
        va.setDuration(250L);
        va.cancel();
        va.removeAllUpdateListeners();
        va.addUpdateListener(new PainterCropView.FitCropUpdateListener(sLeft, eLeft, sTop, eTop, sRight, eRight, sBottom, eBottom,
                ret, matrixStartArray, matrixEndArray, mode));
        va.start();

        this.fitAnimator = va;
    }

    private void cancelFitAnimations() {
        // 应该取消所有的动画
        // 1. 取消 Animator
        if (matrixAnimator != null) {
            matrixAnimator.cancel();
        }
        if (fitAnimator != null) {
            fitAnimator.cancel();
        }

        // 2. 取消延迟任务
        cancelDelayedFit();
    }

    public void fitImage() {
        fitTransform(32);
    }

    public void fitTransform(int mode) {
        // The animated cover uses isForceUpdate false, so its own end is not reported. The end
        // arrives from the last frame of animateFitCrop, which starts 300 ms later.
        adjustTransform(true, mode, false);
        scheduleFit(true, mode);
    }

    public void fitTransformNoAnim(int mode) {
        // Snaps without animation and runs animateFitCrop on the next message loop turn.
        adjustTransform(false, mode, false);
        scheduleFit(false, mode);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops animators and removes the delayed fit and pending mask runnables before detaching.
        cancelAllAnimations();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order: bitmap, then the mask over it, then the frame on top. Nothing is drawn
        // without a bitmap.
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, transformMatrix, bitmapPaint);
            drawMask(canvas);

            drawCropRect(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // Relayout replaces transformMatrix in every branch, so any user transform is replaced by
        // the init or CropInfo placement.
        updateImageLayout();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gates are checked in order: bitmap, enable flag, then the callback's permission.
        // Returning false on the down event means the view gets none of that gesture.
        if (bitmap == null) {
            return false;
        }

        if (!config.isEnableTouch()) {
            return false;
        }

        if (callback != null && !callback.isTouchAllowed()) {
            return false;
        }

        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A down event stops running fits, hides the mask and shows the grid. If the crop
            // frame accepts the event, every later event of the gesture goes to the frame until
            // endCropRectOperation clears the flag.
            config.setTouching(true);

            cancelFitAnimations();

            hideMaskAndGrid(false);

            if (callback != null) {
                callback.onTouchDown();
            }

            if (cropRectView.onTouchEvent(event)) {
                config.setOperatingCropRect(true);
                return true;
            }
        }

        // The frame consumes this gesture's up event here, so the fit and mask reset below do not
        // run; endCropRectOperation does that work instead.
        if (config.isOperatingCropRect()) {
            cropRectView.onTouchEvent(event);

            return true;
        }

        if (event.getPointerCount() > 1) {
            // 计算多指旋转的焦点
            touchCenterX = (event.getX(0) + event.getX(1)) / 2;
            touchCenterY = (event.getY(0) + event.getY(1)) / 2;
        }

        // Both detectors see every event. ScrollListener declines while the helper is scaling.
        gestureDetector.onTouchEvent(event);
        scaleRotateHelper.onTouchEvent(event);

        notifyCallback(32);

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // On release or cancel, fitImage animates a cover and schedules animateFitCrop, and
            // the mask fades back after its delay.
            fitImage();

            config.setTouching(false);
            resetMaskDelayed(false);

            if (callback != null) {
                callback.onTouchUp();
            }
        }
        return true;
    }

    /**
     * 计算图片移动及缩放，使其尽可能地完全覆盖裁剪区域。
     * <p>
     * 通常在移动及缩放操作产生后调用，也可在旋转后为了适应裁剪区域而调用。
     */
    public void adjustTransform(boolean animate, int mode, boolean isForceUpdate) {
        // If the transformed image does not cover the crop, it first tries moving the image center
        // onto the crop center. If that alone would cover the crop, it shifts only by the gaps
        // from computeBoundsOffset, which is the smallest move. Otherwise it recenters and scales
        // up so the image sides reach the crop rect rotated into image orientation. The scale is
        // always applied about the crop center.
        cancelFitAnimations();

        float[] boundsPoints = GeometryUtils.getCorners(initImageRect);
        transformMatrix.mapPoints(boundsPoints);

        // Already covered, so nothing changes. A forced update still posts the end notification so
        // callers waiting on it are released.
        if (isBoundsInside(boundsPoints)) {
            if (isForceUpdate) {
                postAnimationEnd(mode);
            }
            return;
        }

        // 目标矩阵
        Matrix matrix;

        float[] midPoints = GeometryUtils.getCenter(initImageRect);
        transformMatrix.mapPoints(midPoints);
        final float midX = midPoints[0];
        final float midY = midPoints[1];

        float oldScale = getTransformScale();
        float newScale;

        // 目标平移：图片中心移到裁剪框中心
        float dx = cropRectView.getCenterX() - midX;
        float dy = cropRectView.getCenterY() - midY;

        tempMatrix.reset();
        tempMatrix.setTranslate(dx, dy);
        // The moved copy is used only for the test. boundsPoints stays at the current position for
        // computeBoundsOffset.
        float[] movedBoundsPoints = Arrays.copyOf(boundsPoints, boundsPoints.length);
        tempMatrix.mapPoints(movedBoundsPoints);

        // 应用平移后是否位于边界矩形内, 没有切边
        if (isBoundsInside(movedBoundsPoints)) {
            // 只平移越界的部分
            float[] offset = computeBoundsOffset(boundsPoints);
            dx = -(offset[0] + offset[2]);
            dy = -(offset[1] + offset[3]);
            newScale = oldScale;
        } else {
            // 将裁剪框旋转到图片方向
            RectF rectF = new RectF();
            cropRectView.getCropRect(rectF);

            tempMatrix.reset();
            // Only width and height are used, so rotating about the origin is enough. mapRect
            // returns the bounding box of the rotated crop.
            tempMatrix.setRotate(getTransformRotation());
            tempMatrix.mapRect(rectF);

            float[] boundsSize = GeometryUtils.getSides(boundsPoints);
            // Example: a rotated crop box of 600×400 against image sides of 500×500 gives max(1.2,
            // 0.8), so the image grows by 1.2.
            newScale = Math.max(rectF.width() / boundsSize[0], rectF.height() / boundsSize[1]) * oldScale;
        }

        matrix = new Matrix(transformMatrix);
        matrix.postTranslate(dx, dy);
        matrix.postScale(newScale / oldScale, newScale / oldScale, cropRectView.getCenterX(), cropRectView.getCenterY());

        if (animate) {
            // Passing transformMatrix as the start works because animateMatrix copies its values
            // before the first frame.
            animateMatrix(transformMatrix, matrix, mode, isForceUpdate);
        } else {
            transformMatrix.set(matrix);
            invalidate();
        }
    }

    public void rotateCrop() {
        // 正在适配动画中时不处理
        if (fitAnimator != null && fitAnimator.isRunning()) {
            return;
        }

        float cx = getWidth() / (float) 2;
        float cy = getHeight() / (float) 2;

        // 计算缩放比例
        float availableWidth = getImageAvailableWidth();
        float availableHeight = getImageAvailableHeight();
        float cropHeight = this.cropRectView.getCropHeight();
        final float horizontalScale = availableWidth / this.cropRectView.getCropWidth();
        final float verticalScale = availableHeight / cropHeight;

        // Factor that makes the frame fill the available area. Example: 972×972 available and a
        // 486×243 frame give min(2, 4) = 2.
        float scale = Math.min(horizontalScale, verticalScale);

        RectF initMatrixAndBaseTransformMatrixMappedInitImageRect = new RectF(this.initImageRect);
        this.transformMatrix.mapRect(initMatrixAndBaseTransformMatrixMappedInitImageRect);

        // 应用Matrix
        this.transformMatrix.postScale(scale, scale, cx, cy);
        this.transformMatrix.postRotate(-90.0F, cx, cy);

        // 裁剪框的变换矩阵
        Matrix resetTransformMatrix = new Matrix();
        resetTransformMatrix.postScale(scale, scale, cx, cy);
        resetTransformMatrix.postRotate(-90.0F, cx, cy);

        this.cropRotate += -90.0F;

        RectF resetImageRect = new RectF();
        this.cropRectView.getCropRect(resetImageRect);
        resetTransformMatrix.mapRect(resetImageRect);

        // 加载新的Rect
        this.cropRectView.setCropRectBounds(resetImageRect.left, resetImageRect.top, resetImageRect.right,
                resetImageRect.bottom);
        invalidate();

        // 校准图片
        fitTransformNoAnim(66);
    }

    public void setCallback(@Nullable CropCallback callback) {
        this.callback = callback;
    }

    public void setCropRectVisible(boolean visible) {
        this.config.setCropRectVisible(visible);
    }


    public void setDisableRectDrag(boolean disable) {
        cropRectView.setDisableDrag(disable);
    }

    public void setEnableTouch(boolean enableTouch) {
        this.config.setEnableTouch(enableTouch);
    }

    public void flipAndFit() {
        // 水平翻转
        flipHorizontally();
        invalidate();

        // 校准图片
        fitTransform(80);
    }

    @androidx.annotation.NonNull
    public RectF computeCropRatio(boolean isAnim) {
        // Normalizes the crop rect to [0, 1] against the image rect from computeImageRect.
        // Example: image (100, 100, 600, 400) and crop (200, 150, 400, 350) give (0.2, 0.167, 0.6,
        // 0.833).
        RectF cropRectF = new RectF();
        cropRectView.getCropRect(cropRectF);

        RectF imgRectF = computeImageRect(isAnim);
        float startX = imgRectF.left;
        float startY = imgRectF.top;

        RectF innerCropRectF = new RectF();
        innerCropRectF.left = (cropRectF.left - startX) / (float) imgRectF.width();
        innerCropRectF.top = (cropRectF.top - startY) / (float) imgRectF.height();
        innerCropRectF.right = (cropRectF.right - startX) / (float) imgRectF.width();
        innerCropRectF.bottom = (cropRectF.bottom - startY) / (float) imgRectF.height();

        return innerCropRectF;
    }

    void getTransformedInitRect(@NonNull RectF dest) {
        // Writes the bounding box of the transformed image into dest without allocating.
        dest.set(initImageRect);
        transformMatrix.mapRect(dest);
    }

    /**
     * 根据initImageRect和transformMatrix以及缩放系数计算此时图片Rect
     */
    @androidx.annotation.NonNull
    public RectF computeImageRect(boolean isAnim) {
        // Passes the current transform, the image center, the view center and the flip sign to
        // CropMatrixHelper, and maps the bitmap rect through the result.
        RectF imgRect = new RectF(initImageRect);

        float[] centerPoints = getTransImageCenterPoints();

        float centerX = getWidth() / (float) 2;
        float centerY = getHeight() / (float) 2;

        Matrix cropMatrix = CropMatrixHelper.computeCropMatrix(transformMatrix, centerPoints[0], centerPoints[1], centerX, centerY,
                decomposeScaleX, isAnim);
        cropMatrix.mapRect(imgRect);
        return imgRect;
    }

    public void resetMaskDelayed(boolean directlyShow) {
        // Fades the grid out unless directlyShow, then shows the mask after 250 ms. The runnable
        // is stored so cancelColorAnimation can remove it; each call replaces the field.
        if (!directlyShow) {
            animateGridLineAlpha(true);
        }
        postDelayed(pendingShowRunnable = this::showMask, 250L);
    }

    /**
     * 更新一帧裁剪框和图片矩阵的适配动画，由 {@link FitCropUpdateListener} 调用。
     */
    public void applyAnimationFrame(
            float sLeft, float eLeft,
            float sTop, float eTop,
            float sRight, float eRight,
            float sBottom, float eBottom, float[] matrixRet,
            float[] matrixStart,
            float[] matrixEnd,
            int mode,
            ValueAnimator valueAnimator
    ) {
        // Forwards all arguments unchanged to updateTransformAnimation.
        updateTransformAnimation(
                sLeft,
                eLeft,
                sTop,
                eTop,
                sRight,
                eRight,
                sBottom,
                eBottom,
                matrixRet,
                matrixStart,
                matrixEnd,
                mode,
                valueAnimator
        );
    }
}
