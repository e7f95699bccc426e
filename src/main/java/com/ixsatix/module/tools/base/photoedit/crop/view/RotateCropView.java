/*
 * A crop editor view that draws a bitmap under a darkening mask with a crop frame on top. It lets
 * the user pan, pinch-zoom and two-finger rotate the image, turn it 90 degrees counter-clockwise,
 * mirror it, or set a crop aspect mode. Touches go to the crop rect first; if it does not claim
 * the gesture, they feed scroll, scale and rotate detectors that edit transformMatrix and
 * operateMatrix together. When the finger lifts, fitToCrop animates the image back over the crop,
 * and 300 ms later animateFit grows the crop and image together to fill the inset area. State
 * passed in through setImage, restoreState and setOperateMatrix waits in pending fields until
 * layoutImage applies it on the next refresh with a non-zero size.
 */
package com.ixsatix.module.tools.base.photoedit.crop.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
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
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.ixsatix.foundations.framework.gesture.RotateGestureDetector;
import com.ixsatix.module.tools.base.R;
import com.ixsatix.module.tools.base.photoedit.util.Interpolation;
import com.ixsatix.module.tools.base.photoedit.util.MatrixUtils2;

import java.util.Arrays;

/**
 * initMatrix fits the bitmap centered in the inset area, and transformMatrix maps bitmap pixels to
 * view pixels and is what onDraw uses. operateMatrix records most of the same edits, but with its
 * pivots moved by half the view size, so they are measured from the view's center rather than its
 * top-left.
 */
public class RotateCropView extends View {

    //裁剪的最大比率
    final static private float CROP_MAX_RATIO = 10f;
    //最小缩放比例
    final static private float CROP_MIN_RATIO = 0.7f;

    /**
     * Shared by every animateMatrix call; it is created once, then cancelled and given a fresh
     * listener on each use.
     */
    private ValueAnimator animator;
    /**
     * The delayed call that starts the mask color change; cancelMaskAnimation removes it.
     */
    private Runnable mDelayedShowRunnable;
    /**
     * Runs animateFit; scheduleAutoFit posts it 300 ms after a fit starts.
     */
    private AutoFitRunnable mAutoFitRunnable;
    private Bitmap mBitmap;
    private Callback mCallback;
    /**
     * Holds the crop bounds in view pixels and draws them; its own touch handling takes priority
     * over image gestures in onTouchEvent.
     */
    private CropViewRect mCropRect;
    private ValueAnimator mColorChangeAnimator;
    private final Interpolator mInterpolator = new DecelerateInterpolator();
    /**
     * Animates the crop rect and the transform together in animateFit; while it runs,
     * rotateCounterClockwise is ignored.
     */
    private ValueAnimator mResetAnimator;
    /**
     * Animates the crop grid's alpha through the gridLinePaintAlpha property.
     */
    private ObjectAnimator mRoundEdgeAnimator;
    /**
     * The fit-to-center baseline computed in layoutImage; the zoom limits and isAtInitialState are
     * measured against it.
     */
    private final Matrix initMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint();
    /**
     * Midpoint of the first two pointers, updated on every multi-pointer event and used as the
     * pivot for two-finger rotation.
     */
    private float pinchCenterX;
    private float pinchCenterY;
    /**
     * Bitmap bounds in bitmap pixels, (0, 0, width, height); it is mapped through transformMatrix
     * whenever the image's on-screen position is needed.
     */
    private final RectF imageRect = new RectF();
    // transform
    private final Matrix transformMatrix = new Matrix();
    /**
     * pendingMatrix, pendingRect, pendingCropMode and pendingOperateMatrix hold state from
     * setImage, restoreState or setOperateMatrix until a layoutImage with a non-zero view size
     * consumes and clears them.
     */
    private Matrix pendingMatrix;
    private RectF pendingRect;//裁剪选区
    /**
     * Shared scratch matrix; each user resets or sets it before use. fitToCrop relies on it
     * holding the target transform only after its final set.
     */
    private final Matrix tempMatrix = new Matrix();
    private int pendingCropMode = 0;//当前比例模式

    /**
     * 14dp converted to pixels and kept free on every side, for example 42 px on a 3x display.
     */
    private int imageInset;  //编辑过程中预留的空边
    private final RectF displayRect = new RectF(); //初始化状态下，图片加载显示的位置

    /**
     * Scratch copy of the crop bounds, reused by drawMask, getEdgeCorrect and isCropContained.
     */
    private final RectF viewCropRect = new RectF();
    private GestureDetector gestureDetector;
    /**
     * Focus of the previous scale step, so that onScale can also pan by how far the pinch focus
     * moved.
     */
    private float lastFocusX;
    private float lastFocusY;
    private ScaleGestureDetector scaleGestureDetector;
    private RotateGestureDetector rotateDetector;
    /**
     * Set when the crop rect claims an ACTION_DOWN; later events of that gesture go only to the
     * crop rect, and only endTouch clears it.
     */
    private boolean cropTouched = false;
    private Matrix pendingOperateMatrix;


    //mask
    private final Paint maskPaint = new Paint();
    private final Path maskPath = new Path();


    //缩略图的左右翻转状态，1表示正常，-1表示左右翻转。
    private float decomposeScaleX = 1;

    /**
     * Returned live by getOperateMatrix, not as a copy, so callers see later edits.
     */
    private Matrix operateMatrix = new Matrix();

    public RotateCropView(Context context) {
        super(context);
        init();
    }

    public RotateCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RotateCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The full-view rect is added counter-clockwise and the crop rect clockwise. Under the path's
     * default winding fill they cancel inside the crop, so only the area outside it is darkened.
     */
    private void drawMask(Canvas canvas) {
        maskPath.reset();
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CCW);
        mCropRect.copyRect(viewCropRect);
        maskPath.addRect(viewCropRect, Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);
    }

    /**
     * Moves transformMatrix from startMatrix to endMatrix over 250 ms by interpolating each of the
     * nine entries with the animated fraction. The values are captured up front, so later changes
     * to the argument matrices do not affect a running animation.
     */
    private void animateMatrix(Matrix startMatrix, Matrix endMatrix) {
        final float[] startValues = new float[9];
        startMatrix.getValues(startValues);
        final float[] endValues = new float[9];
        endMatrix.getValues(endValues);

        final float[] transformValues = new float[9];

        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(250);
        }

        // Cancelling and dropping the old listeners keeps a restarted animation from also applying
        // the previous run's updates.
        animator.cancel();
        animator.removeAllUpdateListeners();

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                for (int i = 0; i < 9; i++) {
                    transformValues[i] = startValues[i] + (endValues[i] - startValues[i]) * fraction;
                }
                transformMatrix.setValues(transformValues);
                invalidate();
            }
        });

        animator.start();
    }

    /**
     * An absolute tolerance of 0.1, applied alike to pixel coordinates and to matrix entries.
     */
    private boolean isNearlyEqual(float left, float right) {
        return Math.abs(left - right) < 0.1;
    }

    private void drawCropRect(Canvas canvas) {
        mCropRect.draw(canvas);
    }

    /**
     * Finds how far the image must shift to close gaps between its edges and the crop's. Both
     * shapes are rotated by minus the current angle so the image is axis-aligned, and their
     * bounding boxes are compared. Only gaps are kept: positive left and top, negative right and
     * bottom. The array is rotated back as two points, (left, top) and (right, bottom). Example at
     * 0 degrees: an image whose left edge sits 10 px right of the crop's, with the other sides
     * covered, gives {10, 0, 0, 0}.
     */
    private float[] getEdgeCorrect(float[] imagePoints) {
        final float rotation = getTransformRotation();

        tempMatrix.reset();
        tempMatrix.setRotate(-rotation);

        float[] rotatePoints = Arrays.copyOf(imagePoints, imagePoints.length);
        tempMatrix.mapPoints(rotatePoints);

        mCropRect.copyRect(viewCropRect);
        float[] mCropPoints = GeometryUtils.rectToPoints(viewCropRect);
        tempMatrix.mapPoints(mCropPoints);

        RectF imageRect = GeometryUtils.pointsToRect(rotatePoints);
        RectF cropRect = GeometryUtils.pointsToRect(mCropPoints);

        float left = imageRect.left - cropRect.left;
        float top = imageRect.top - cropRect.top;
        float right = imageRect.right - cropRect.right;
        float bottom = imageRect.bottom - cropRect.bottom;

        float[] dxdy = new float[4];
        dxdy[0] = left > 0 ? left : 0;
        dxdy[1] = top > 0 ? top : 0;
        dxdy[2] = right < 0 ? right : 0;
        dxdy[3] = bottom < 0 ? bottom : 0;

        tempMatrix.reset();
        tempMatrix.setRotate(rotation);
        tempMatrix.mapPoints(dxdy);
        return dxdy;
    }

    /**
     * Fades the grid alpha from its current value to 255 when isKeep is false and to 0 when it is
     * true. Any running fade is cancelled first so two fades never run at once.
     */
    private void animateGridLine(boolean isKeep){
        if(mRoundEdgeAnimator != null && mRoundEdgeAnimator.isRunning()){
            mRoundEdgeAnimator.cancel();
        }
        mRoundEdgeAnimator = ObjectAnimator.ofInt(mCropRect, "gridLinePaintAlpha",
                mCropRect.getGridAlpha(), !isKeep ? 255 : 0);
        mRoundEdgeAnimator.setDuration(250);
        mRoundEdgeAnimator.start();
    }

    /**
     * Moves the mask paint from its current color to black_80 when isDrawGrid is true or to
     * black20 when it is false, blending each channel with ArgbEvaluator. If the paint already has
     * the target color, it returns without animating.
     */
    private void animatorMaskColor(boolean isDrawGrid) {
        cancelMaskAnimation();
        int end = getContext().getResources().getColor(R.color.black_80);
        int maskColor = getContext().getResources().getColor(R.color.black20);
        int start = maskPaint.getColor();
        if (!isDrawGrid) {
            end = maskColor;
        }
        if (start == end) {
            return;
        }
        ArgbEvaluator evaluator = new ArgbEvaluator();
        if (mColorChangeAnimator == null) {
            mColorChangeAnimator = ValueAnimator.ofFloat(0, 1);
        }
        assert mColorChangeAnimator != null;
        mColorChangeAnimator.removeAllUpdateListeners();
        final int endColor = end;
        mColorChangeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float c = animator.getAnimatedFraction();
                int value = (int) evaluator.evaluate(c, start, endColor);
                maskPaint.setColor(value);
                invalidate();
            }
        });
        mColorChangeAnimator.setDuration(250);
        mColorChangeAnimator.start();
    }

    private float getInitScale() {
        return MatrixUtils2.getScale(initMatrix);
    }

    /**
     * Zoom is bounded relative to the fit scale, from 0.7x to 10x. For example, an init scale of
     * 0.249 gives limits of about 0.174 and 2.49.
     */
    private float getRealMaxScale() {
        return getInitScale() * CROP_MAX_RATIO;
    }

    private float getRealMinScale() {
        return getInitScale() * CROP_MIN_RATIO;
    }

    private float getTransformScale() {
        return MatrixUtils2.getScale(transformMatrix);
    }

    //解除翻转对矩阵数据的改变。
    private Matrix getUnFlippedMatrix() {
        // Works on a copy. When decomposeScaleX is negative it negates the x-scale and y-skew
        // entries (the first column), cancelling a mirror of the bitmap's x axis before the angle
        // is read.
        float[] values = new float[9];
        transformMatrix.getValues(values);
        if (decomposeScaleX < 0) {
            values[Matrix.MSCALE_X] = -values[Matrix.MSCALE_X];
            values[Matrix.MSKEW_Y] = -values[Matrix.MSKEW_Y];
        }
        Matrix unFlippedMatrix = new Matrix();
        unFlippedMatrix.setValues(values);
        return unFlippedMatrix;
    }

    private void init() {
        initCropRect();
        initPaints();
        initGestureDetectors();
    }

    private void initCropRect() {
        mCropRect = new CropViewRect(this);
        imageInset = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                14,
                getContext().getResources().getDisplayMetrics()
        );
    }

    private void initGestureDetectors() {
        gestureDetector = new GestureDetector(getContext(), new ScrollListener());
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        rotateDetector = new RotateGestureDetector(new RotateListener());
    }

    private void initPaints() {
        mBitmapPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        // The mask starts at black_80, the same color that animatorMaskColor(true) targets.
        maskPaint.setColor(getContext().getResources().getColor(R.color.black_80));
    }

    /**
     * 绘制图片到指定位置
     */
    private void layoutImage() {
        // Does nothing until the view has a size and a bitmap. Pending state stays set in that
        // case, so the refresh from onSizeChanged applies it later.
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0 || mBitmap == null) {
            return;
        }

        final int availableWidth = getImageAvailableWidth();
        final int availableHeight = getImageAvailableHeight();

        final int bitmapWidth = mBitmap.getWidth();
        final int bitmapHeight = mBitmap.getHeight();

        imageRect.set(0, 0, bitmapWidth, bitmapHeight);

        // Uniform fit scale: the smaller ratio, so the whole bitmap fits. Example: a 996x1836
        // available area and a 4000x3000 bitmap give min(0.249, 0.612) = 0.249, displayed at
        // 996x747.
        final float scale = Math.min(1f * availableWidth / bitmapWidth, 1f * availableHeight / bitmapHeight);
        final float bitmapDisplayedWidth = bitmapWidth * scale;
        final float bitmapDisplayedHeight = bitmapHeight * scale;

        // fit to center
        final float dx = (availableWidth - bitmapDisplayedWidth) / 2 + getImageAvailableStartX();
        // The centering offsets include the inset. In the example, dx = 0 + 42 = 42 and dy = (1836
        // - 747) / 2 + 42 = 586.5.
        final float dy = (availableHeight - bitmapDisplayedHeight) / 2 + getImageAvailableStartY();

        initMatrix.reset();
        initMatrix.postScale(scale, scale);
        initMatrix.postTranslate(dx, dy);

        // The fitted image's on-screen box, which also serves as the default crop rect.
        displayRect.set(dx, dy, bitmapDisplayedWidth + dx, bitmapDisplayedHeight + dy);


        // Three cases. A ratio mode with no saved rect starts from the fit and lets the crop rect
        // apply the ratio. A saved matrix plus rect restores both. Anything else resets to the
        // fit, with the crop covering the whole image.
        if (pendingCropMode != 0 && pendingRect == null) {
            transformMatrix.set(initMatrix);
            operateMatrix.reset();
            mCropRect.setAspectRatio(pendingCropMode, false);
        } else {
            if (pendingMatrix != null && pendingRect != null) {
                transformMatrix.set(pendingMatrix);
                mCropRect.setRect(pendingRect.left, pendingRect.top, pendingRect.right, pendingRect.bottom);
                mCropRect.setMode(pendingCropMode);
                operateMatrix.set(pendingOperateMatrix);
            } else {
                transformMatrix.set(initMatrix);
                operateMatrix.reset();
                mCropRect.setRect(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);
            }
        }
        // Because the pending state is cleared here, each later refresh, such as one after a size
        // change, rebuilds from the fit and drops earlier edits.
        pendingMatrix = null;
        pendingRect = null;
        pendingCropMode = 0;
        pendingOperateMatrix = null;
    }


    /**
     * Posts animateFit 300 ms later, after the 250 ms fit animation started by autoFit; each new
     * call replaces the earlier post.
     */
    private void scheduleAutoFit() {
        cancelAutoFit();
        mAutoFitRunnable = new AutoFitRunnable();
        postDelayed(mAutoFitRunnable, 300);
    }

    public Matrix getOperateMatrix() {
        return this.operateMatrix;
    }

    /**
     * @param w    width in pixels
     * @param h    height in pixels
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refresh();
    }

    private void cancelAllAnimations() {
        cancelPendingAnimations();
        cancelMaskAnimation();
        cancelGridLineAnimation();
    }

    /**
     * Running transform animators are ended rather than cancelled, so they jump to their final
     * matrix before new edits build on transformMatrix.
     */
    private void cancelPendingAnimations() {
        if (animator != null && animator.isRunning()) animator.end();
        if (mResetAnimator != null && mResetAnimator.isRunning()) mResetAnimator.end();

        cancelAutoFit();
    }

    private void cancelAutoFit() {
        if (mAutoFitRunnable != null) {
            removeCallbacks(mAutoFitRunnable);
        }
    }

    /**
     * Also removes the delayed mask start, so a queued color change cannot begin afterwards.
     */
    private void cancelMaskAnimation() {
        if (mDelayedShowRunnable != null) {
            removeCallbacks(mDelayedShowRunnable);
        }
        if (mColorChangeAnimator != null && mColorChangeAnimator.isRunning()) {
            mColorChangeAnimator.cancel();
        }
    }

    private void cancelGridLineAnimation(){
        if (mRoundEdgeAnimator != null && mRoundEdgeAnimator.isRunning()) {
            mRoundEdgeAnimator.cancel();
        }
    }

    /**
     * Stops every animation before layout, so no animator writes to transformMatrix after it has
     * been reset.
     */
    public void refresh() {
        cancelAllAnimations();
        layoutImage();
        invalidate();
    }

    /**
     * Turns the image about the view center and leaves the crop rect as it is. Unlike two-finger
     * rotation, it does not notify the callback.
     */
    public void rotateBy(float angle) {
        cancelPendingAnimations();
        final float centerX = getWidth() / 2f;
        final float centerY = getHeight() / 2f;

        transformMatrix.postRotate(angle, centerX, centerY);
        operateMatrix.postRotate(angle);
        invalidate();
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

    public void setCropRatio(int type) {
        cancelPendingAnimations();
        mCropRect.setAspectRatio(type, true);
    }


    /**
     * Returns at once when given the same bitmap, ignoring the other arguments. mScaleX is stored
     * as the flip state. setOperateMatrix must be called before this for its matrix to be used,
     * since layoutImage consumes it.
     */
    public void setImage(Bitmap original, Matrix matrix, RectF rectF, int mode, float mScaleX) {
        if (mBitmap == original) return;

        mBitmap = original;
        pendingMatrix = matrix;
        pendingRect = rectF;
        pendingCropMode = mode;
        decomposeScaleX = mScaleX;

        refresh();
    }

    /**
     * Keeps the bitmap and decomposeScaleX; the matrix is applied only when rect is also non-null.
     */
    public void restoreState(Matrix matrix, RectF rect, int mode) {
        pendingMatrix = matrix;
        pendingRect = rect;
        pendingCropMode = mode;
        refresh();
    }

    /**
     * Sets the given rect to the bitmap bounds mapped by the current transform matrix.
     */
    void mapImageRect(RectF imageRect) {
        imageRect.set(this.imageRect);
        transformMatrix.mapRect(imageRect);
    }

    /**
     * Brings the image back over the crop rect, and returns unchanged if it already covers it. If
     * moving the image's center onto the crop center would be enough, it shifts only by the edge
     * gaps from getEdgeCorrect and keeps the scale. Otherwise it centers the image on the crop and
     * scales it about the crop center. operateMatrix is updated at once, even when the transform
     * animates.
     */
    public void fitToCrop(boolean animate) {
        cancelPendingAnimations();
        final float[] imagePoints = GeometryUtils.rectToPoints(this.imageRect);
        transformMatrix.mapPoints(imagePoints);

        if (isCropContained(imagePoints)) {
            return;
        }

        final float[] center = GeometryUtils.getCenter(this.imageRect);
        transformMatrix.mapPoints(center);
        final float centerX = center[0];
        final float centerY = center[1];

        final RectF rectF = new RectF();
        final float scale = getTransformScale();
        float scaleAfter;

            // The offset that would put the image center on the crop center, tried first as a
            // test.
            float dx = mCropRect.getCenterX() - centerX;
            float dy = mCropRect.getCenterY() - centerY;

            tempMatrix.reset();
            tempMatrix.setTranslate(dx, dy);

            float[] newImagePoints = Arrays.copyOf(imagePoints, imagePoints.length);
            tempMatrix.mapPoints(newImagePoints);

            boolean isX = isCropContained(newImagePoints);

            // if translating covers the crop, only correct the edges and keep the scale
            if (isX) {
                float[] edge = getEdgeCorrect(imagePoints);
                float keepV = edge[0] + edge[2];
                float keepH = edge[1] + edge[3];

                // The summed gaps are negated: a 10 px gap on the left gives dx = -10, pulling the
                // image left.
                dx = -keepV;
                dy = -keepH;
                scaleAfter = scale;

                // otherwise scale up so the image covers the crop
            } else {
                // The crop's bounding box after rotating by the image's angle, compared below with
                // the image's own side lengths.
                mCropRect.copyRect(rectF);

                tempMatrix.reset();
                tempMatrix.setRotate(getTransformRotation());
                tempMatrix.mapRect(rectF);  //看定的矩形是否可以包裹住裁剪框

                float[] newImagePoints2 = GeometryUtils.edgeLengths(imagePoints);
                float widthScale = rectF.width() / newImagePoints2[0];
                float heightScale = rectF.height() / newImagePoints2[1];
                // The larger ratio, so both sides are covered. Example: a 600x400 box against
                // 500x500 edges gives max(1.2, 0.8) = 1.2.
                float scaleXY = Math.max(widthScale, heightScale);
                scaleAfter = scaleXY * scale;
            }

            tempMatrix.set(transformMatrix);
            tempMatrix.postTranslate(dx, dy);  //平移
            // The scale is applied as a ratio to the current scale, pivoting on the crop center so
            // the shifted image stays centered there.
            tempMatrix.postScale(scaleAfter / scale, scaleAfter / scale, mCropRect.getCenterX(), mCropRect.getCenterY());  //缩放
            operateMatrix.postTranslate(dx, dy);
            operateMatrix.postScale(scaleAfter / scale, scaleAfter / scale, mCropRect.getCenterX() - getWidth()/2f, mCropRect.getCenterY() - getHeight()/2f);
        if (animate) {
            animateMatrix(transformMatrix, tempMatrix);
        } else {
            transformMatrix.set(tempMatrix);
            invalidate();
        }
    }

    /**
     * Rotates the image points and the crop corners by minus the image angle so the image is
     * axis-aligned, then checks that the crop's bounding box lies inside the image's. Overwrites
     * tempMatrix and viewCropRect.
     */
    protected boolean isCropContained(float[] imagePoints) {
        tempMatrix.reset();
        tempMatrix.setRotate(-getTransformRotation());

        float[] newImagePoints = Arrays.copyOf(imagePoints, imagePoints.length);
        tempMatrix.mapPoints(newImagePoints);

        mCropRect.copyRect(viewCropRect);
        float[] mCropPoints = GeometryUtils.rectToPoints(viewCropRect);
        tempMatrix.mapPoints(mCropPoints);

        RectF imageRect = GeometryUtils.pointsToRect(newImagePoints);
        RectF cropRect = GeometryUtils.pointsToRect(mCropPoints);

        return imageRect.contains(cropRect);
    }

    /**
     * With false, fades the grid in to full alpha; in every case it moves the mask toward black20.
     */
    public void hideGridAndMask(boolean isKeepGrid) {
        if (!isKeepGrid) {
            animateGridLine(false);
        }
        animatorMaskColor(false);
    }

    /**
     * True only when the crop matches displayRect and all nine transform entries match initMatrix,
     * each within 0.1; operateMatrix is not checked.
     */
    public boolean isAtInitialState() {
        RectF cr = new RectF();
        mCropRect.copyRect(cr);
        boolean cropIsEqual =
                isNearlyEqual(displayRect.left, cr.left) &&
                        isNearlyEqual(displayRect.top, cr.top) &&
                        isNearlyEqual(displayRect.right, cr.right) &&
                        isNearlyEqual(displayRect.bottom, cr.bottom);

        if (!cropIsEqual) return false;
        float[] initValues = new float[9];
        initMatrix.getValues(initValues);
        float[] currentValues = new float[9];
        transformMatrix.getValues(currentValues);

        boolean matrixIsEqual = true;
        for (int i = 0; i < 9; i++) {
            if (!isNearlyEqual(initValues[i], currentValues[i])) {
                matrixIsEqual = false;
                break;
            }
        }
        return matrixIsEqual;
    }

    /**
     * Ends a crop-rect drag: it clears the routing flag, fits the image, and schedules the grid
     * fade-out and mask change, as ACTION_UP does for image gestures.
     */
    void endTouch() {
        cropTouched = false;
        autoFit();
        scheduleMaskShow(false);
    }

    /**
     * Fades the grid out unless isKeepGrid is true, then after 250 ms moves the mask to black_80.
     * Only the latest runnable is stored, so cancelMaskAnimation can remove only that one.
     */
    public void scheduleMaskShow(boolean isKeepGrid){
        if(!isKeepGrid){
            animateGridLine(true);
        }
        mDelayedShowRunnable = new Runnable() {
            @Override
            public void run() {
                animatorMaskColor(true);
            }
        };
        postDelayed(mDelayedShowRunnable, 250);
    }

    public void autoFit() {
        fitToCrop(true);
        scheduleAutoFit();
    }

    /**
     * Enlarges the crop to the largest centered rect with the same aspect that fits the inset
     * area, and moves the image with it so the same region stays under the crop. The factor is
     * capped so the image scale stays within the max zoom. Example: a 996x1836 area and a 498x498
     * crop give newScale = min(2, 3.69) = 2, ending at 996x996 with left 42 and top (1836 - 996) /
     * 2 + 42 = 462.
     */
    public void animateFit() {
        final int cropWidth = getWidth() - imageInset * 2;
        final int cropHeight = getHeight() - imageInset * 2;

        final RectF cropRect = new RectF();
        mCropRect.copyRect(cropRect);

        final float cropRectWidth = cropRect.width();
        final float cropRectHeight = cropRect.height();

        //缩放比例
        float newScale = Math.min(cropWidth / cropRectWidth, cropHeight / cropRectHeight);
        float oldScale = getTransformScale();
        if (newScale * oldScale > getRealMaxScale()) {
            newScale = getRealMaxScale() / oldScale;
        }

        final float newCropWidth = cropRectWidth * newScale;
        final float newCropHeight = cropRectHeight * newScale;

        final float startL = cropRect.left;
        final float endL = (cropWidth - newCropWidth) / 2f + imageInset;
        final float startT = cropRect.top;
        final float endT = (cropHeight - newCropHeight) / 2f + imageInset;
        final float startR = cropRect.right;
        final float endR = endL + newCropWidth;
        final float startB = cropRect.bottom;
        final float endB = endT + newCropHeight;

        float[] initValues = new float[9];
        transformMatrix.getValues(initValues);

        RectF ir = new RectF();
        transformMatrix.mapRect(ir, imageRect);

        Matrix matrix = new Matrix(transformMatrix);
        // Translating by the crop corner's movement and then scaling about its end position keeps
        // that corner over the same image point.
        matrix.postTranslate(endL - startL, endT - startT);
        matrix.postScale(newScale, newScale, endL, endT);
        operateMatrix.postTranslate(endL - startL, endT - startT);
        operateMatrix.postScale(newScale, newScale, endL - getWidth() / 2f, endT - getHeight() / 2f);

        final float[] finalValues = new float[9];
        matrix.getValues(finalValues);
        final float[] transformValues = new float[9];

        if (mResetAnimator == null) {
            mResetAnimator = ValueAnimator.ofFloat(0, 1);
            assert mResetAnimator != null;
            mResetAnimator.setInterpolator(mInterpolator);
            mResetAnimator.setDuration(250);
        }
        mResetAnimator.cancel();
        mResetAnimator.removeAllUpdateListeners();

        mResetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float c = animation.getAnimatedFraction();
                // The crop rect and the matrix use the same fraction, so they move in step.
                mCropRect.setRect(
                        Interpolation.lerp(startL, endL, c),
                        Interpolation.lerp(startT, endT, c),
                        Interpolation.lerp(startR, endR, c),
                        Interpolation.lerp(startB, endB, c)
                );

                for (int i = 0; i < 9; i++) {
                    transformValues[i] = initValues[i] + (finalValues[i] - initValues[i]) * c;
                }
                transformMatrix.setValues(transformValues);
                invalidate();
            }
        });
        mResetAnimator.start();
    }

    //逆时针转
    public void rotateCounterClockwise() {
        // Ignored while animateFit runs; a running fit animation is ended so the turn starts from
        // its final matrix.
        if(mResetAnimator != null && mResetAnimator.isRunning()) {
            return;
        }
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        final float centerX = getWidth() / 2f;
        final float centerY = getHeight() / 2f;

        float realWidth = getImageAvailableWidth();
        float realHeight = getImageAvailableHeight();
        float img_width = mCropRect.getWidth();
        float img_height = mCropRect.getHeight();
        // A scale chosen so the crop, once its width and height swap, fits the available area.
        // Example: a 600x400 crop in 996x1836 gives min(996/400, 1836/600) = 2.49, so it becomes
        // 996x1494.
        float newRealWidth = Math.min(realWidth / img_height, realHeight / img_width);

        //先按照伸展比例然后放大缩小
        transformMatrix.postScale(newRealWidth, newRealWidth, centerX, centerY);
        transformMatrix.postRotate(-90, centerX, centerY);

        operateMatrix.postScale(newRealWidth, newRealWidth, 0, 0);
        operateMatrix.postRotate(-90, 0, 0);

        // The image's scale and turn about the view center, applied to the crop as well so it
        // keeps covering the same part of the image. A 90-degree turn maps a rect to an exact
        // rect.
        Matrix tempMatrix = new Matrix();
        tempMatrix.postScale(newRealWidth, newRealWidth, centerX, centerY);
        tempMatrix.postRotate(-90, centerX, centerY);

        RectF cropRectF = new RectF();
        mCropRect.copyRect(cropRectF);
        tempMatrix.mapRect(cropRectF);
        mCropRect.setRect(cropRectF.left, cropRectF.top, cropRectF.right, cropRectF.bottom);
        invalidate();
    }

    /**
     * Mirrors the image about the vertical line through the view center and toggles
     * decomposeScaleX, which getTransformRotation uses to strip the mirror. The crop rect does not
     * change.
     */
    public void flipHorizontal() {
        float width = getWidth();
        float height = getHeight();
        transformMatrix.postTranslate(-width / 2f, -height / 2f);
        transformMatrix.postScale(-1, 1);
        transformMatrix.postTranslate(width / 2f, height / 2f);
        operateMatrix.postTranslate(-width / 2f, -height / 2f);
        operateMatrix.postScale(-1, 1);
        operateMatrix.postTranslate(width / 2f, height / 2f);
        decomposeScaleX *= -1;
        invalidate();
    }

    //获取到裁剪框相对图片的坐标。
    public RectF getCropRatioRectF() {
        // Expresses the crop edges as fractions of the image's on-screen bounding box. Example: a
        // box with left 100 and width 800 and a crop left of 300 give 0.25. When the image is
        // rotated, this box is larger than the image itself.
        RectF cropRatioRectF = new RectF();
        mCropRect.copyRect(cropRatioRectF);

        RectF imageViewRect = new RectF(imageRect);
        transformMatrix.mapRect(imageViewRect);

        cropRatioRectF.left = (cropRatioRectF.left - imageViewRect.left) / imageViewRect.width();
        cropRatioRectF.top = (cropRatioRectF.top - imageViewRect.top) / imageViewRect.height();
        cropRatioRectF.right = (cropRatioRectF.right - imageViewRect.left) / imageViewRect.width();
        cropRatioRectF.bottom = (cropRatioRectF.bottom - imageViewRect.top) / imageViewRect.height();
        return cropRatioRectF;
    }

    public RectF getCropRectF() {
        RectF cropRectF = new RectF();
        mCropRect.copyRect(cropRectF);
        return cropRectF;
    }

    public float getDecomposeScaleX() {
        return decomposeScaleX;
    }

    /**
     * The height left for the image after the inset is taken off both top and bottom.
     */
    int getImageAvailableHeight() {
        return getHeight() - getImageAvailableStartY() * 2;
    }

    int getImageAvailableStartX() {
        return imageInset;
    }

    int getImageAvailableStartY() {
        return imageInset;
    }

    int getImageAvailableWidth() {
        return getWidth() - getImageAvailableStartX() * 2;
    }

    /**
     * Returns a copy, unlike getOperateMatrix.
     */
    public Matrix getTransformMatrix() {
        return new Matrix(transformMatrix);
    }

    /**
     * The angle is in degrees, the unit setRotate takes wherever this class uses it.
     */
    public float getTransformRotation() {
        return MatrixUtils2.getRotation(getUnFlippedMatrix());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animators and removes posted runnables so none of them runs after the view
        // leaves the window.
        cancelAllAnimations();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) return;
        // Drawing order: the image, then the mask over it, then the crop frame on top.
        canvas.drawBitmap(mBitmap, transformMatrix, mBitmapPaint);

        this.drawMask(canvas);

        this.drawCropRect(canvas);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) return false;

        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new touch ends pending fits, shows the grid, moves the mask to black20, and
            // informs the callback before the crop rect sees the event.
            cancelPendingAnimations();
            hideGridAndMask(false);
            if (mCallback != null) mCallback.onTouchDown();
            // If the crop rect claims the down event, it owns the rest of the gesture.
            final boolean r = mCropRect.onTouchEvent(event);
            if (r) {
                cropTouched = true;
                return true;
            }
        }
        if (cropTouched) {
            mCropRect.onTouchEvent(event);
            return true;
        }

        if (event.getPointerCount() > 1) {
            pinchCenterX = (event.getX(0) + event.getX(1)) / 2f;
            pinchCenterY = (event.getY(0) + event.getY(1)) / 2f;
        }
        // All three detectors see every event. onScroll skips steps while a scale is in progress,
        // because onScale already pans by the focus movement.
        gestureDetector.onTouchEvent(event);
        scaleGestureDetector.onTouchEvent(event);
        ///旋转
        rotateDetector.onTouchEvent(event);

        switch (action) {
            // On lift or cancel, the image is pulled back over the crop and the mask is shown
            // later; ACTION_POINTER_UP does not trigger this.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                autoFit();
                scheduleMaskShow(false);
                break;
        }
        return true;
    }

    public void setDisableRectDrag(boolean mDisableRectDrag) {
        mCropRect.setLocked(mDisableRectDrag);
    }


    /**
     * Only stored as pending; it takes effect at the next layoutImage that restores a saved matrix
     * and rect.
     */
    public void setOperateMatrix(Matrix operateMatrix) {
        this.pendingOperateMatrix = operateMatrix;
    }

    /**
     * onTouchDown fires on each ACTION_DOWN while a bitmap is set. onRotate fires after each
     * two-finger rotation step, but not for rotateBy or the 90-degree turn.
     */
    public interface Callback {
        void onTouchDown();

        void onRotate();
    }

    //自动修正
    private class AutoFitRunnable implements Runnable {
        @Override
        public void run() {
            animateFit();
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // Rotates about the pinch midpoint in view space, while operateMatrix turns about its
            // own origin.
            transformMatrix.postRotate(detector.getRotationDelta(), pinchCenterX, pinchCenterY);
            operateMatrix.postRotate(detector.getRotationDelta());

            if (mCallback != null) mCallback.onRotate();
            invalidate();
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            final float x = detector.getFocusX();
            final float y = detector.getFocusY();


            // Clamps the step so the result stays within the zoom limits. Example: with a max of
            // 2.49, a current scale of 2.4 and a factor of 1.1, the result would be 2.64, so the
            // factor becomes 2.49 / 2.4, about 1.0375.
            final float realMaxScale = getRealMaxScale();
            final float realMinScale = getRealMinScale();
            float scaleBefore = getTransformScale();
            float scaleAfter = scaleBefore * scaleFactor;

            if (scaleAfter < realMinScale) {
                scaleFactor = realMinScale / scaleBefore;
            } else if (scaleAfter > realMaxScale) {
                scaleFactor = realMaxScale / scaleBefore;
            }

            transformMatrix.postScale(scaleFactor, scaleFactor, x, y);
            // Follows the moving pinch focus so that zooming and panning happen in one gesture.
            transformMatrix.postTranslate(x - lastFocusX, y - lastFocusY);

            operateMatrix.postScale(scaleFactor, scaleFactor, x - getWidth()/2f, y - getHeight()/2f);
            operateMatrix.postTranslate(x - lastFocusX, y - lastFocusY);

            invalidate();

            lastFocusX = x;
            lastFocusY = y;
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Seeds the previous focus so the first onScale step does not jump.
            lastFocusX = detector.getFocusX();
            lastFocusY = detector.getFocusY();
            return true;
        }
    }

    private class ScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (scaleGestureDetector.isInProgress()) return false;
            // distanceX and distanceY are the previous position minus the current one, hence the
            // negation.
            transformMatrix.postTranslate(-distanceX, -distanceY);
            operateMatrix.postTranslate(-distanceX, -distanceY);
            invalidate();
            return true;
        }
    }
}
