/*
 * Custom View that draws a bitmap inside a crop frame and lets the user pan, pinch-zoom and rotate
 * it. transformMatrix maps bitmap pixels to view pixels. displayMatrix receives the same gesture
 * steps, but scales about points measured from the view center and rotates about the origin.
 * layoutImage fits the bitmap into the view, records the fitted area in visibleRect and seeds the
 * crop rectangle; commitCrop runs it and reports the result through TransformCallback. Touches go
 * to the scale, scroll and rotate detectors, and 800ms after a gesture ends the callback receives
 * the matrices and the crop as fractions of the image. onDraw paints the bitmap, an optional
 * picked bitmap, black bars outside visibleRect, then the crop overlay.
 */
package com.ixsatix.module.ttxs.video.template.templeTemplate.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.ixsatix.foundations.framework.gesture.RotateGestureDetector;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.module.tools.base.R;
import com.ixsatix.module.tools.base.photoedit.crop.view.GeometryUtils;
import com.ixsatix.module.tools.base.photoedit.util.MatrixUtils2;
import com.ixsatix.videokit.template.entity.ExJigsawEntity;
import com.ixsatix.videokit.template.entity.ModelType;
import com.ixsatix.videokit.template.gesture.GestureController;
import com.ixsatix.videokit.template.gesture.GestureEntity;
import com.ixsatix.videokit.template.widget.IFrameItemView;

public class FrameImgView extends View implements IFrameItemView {
    /**
     * Contain-fit matrix built by layoutImage. Its scale is the reference for the zoom limits.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Interpolator interpolator = new DecelerateInterpolator();
    private final Paint bitmapPaint = new Paint();
    private final Paint maskPaint = new Paint();

    private Bitmap image;

    private final Matrix transformMatrix = new Matrix();
    private final Matrix cropMatrix = new Matrix();
    /**
     * Positions pickedBitmap only. It is separate from transformMatrix, so gestures never move the
     * picked bitmap.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * Receives the same translate, scale and rotate steps as transformMatrix, but pinch pivots are
     * offset by half the view size and rotation has no pivot. Its values are therefore relative to
     * the view center.
     */
    private final Matrix displayMatrix = new Matrix();
    /**
     * Bitmap bounds in the bitmap's own pixels, starting at (0,0). It is mapped through
     * transformMatrix to find the on-screen image.
     */
    private final RectF imageRect = new RectF();
    /**
     * The part of the view the fitted image covers. onDraw masks everything outside it in black.
     */
    private final RectF visibleRect = new RectF();
    private final RectF clipRect = new RectF();

    private TransformCallback callback;
    private CropViewRect cropViewRect;
    private PorterDuffXfermode clearMode;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private RotateGestureDetector rotateDetector;

    private int imagePadding;
    private Bitmap pickedBitmap;
    private boolean dragging = false;
    private ExJigsawEntity jigsawEntity;
    private GestureController.OnSingleClickListener singleClickListener;
    private long lastTouchTime;

    public FrameImgView(Context context) {
        super(context);
        initialize();
    }

    public FrameImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public FrameImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @Override
    public void setEditAble(boolean editAble) {

    }

    @Override
    public boolean isEditAble() {
        return false;
    }

    @Override
    public void setEnableGesture(boolean enableGesture) {

    }

    @Override
    public boolean isEnableGesture() {
        return false;
    }

    /**
     * Replaces only the bitmap transform. displayMatrix and the crop rectangle keep their values.
     */
    public void setGestureEntity(GestureEntity entity) {
        Matrix matrix = entity.getTransformMatrix();
        transformMatrix.set(matrix);
        invalidate();
    }

    public void setPickImage(Bitmap bitmap) {
        // Posting defers the work until the view is laid out, so getWidth and getHeight are real
        // sizes rather than zero.
        post(() -> {
            applyPickedImage(bitmap);
        });
    }

    private void applyPickedImage(Bitmap bitmap) {

        int dw = bitmap.getWidth();
        int dh = bitmap.getHeight();
        float scale;

        // Compares aspect ratios by cross-multiplying, then scales so the bitmap covers the whole
        // view. Example: a view of 1000x500 and a bitmap of 400x100 give 200000 > 100000, so scale
        // = 500/100 = 5. The bitmap becomes 2000x500 and deltaX = -500, which centers it with
        // equal overflow on each side.
        if (dw * (1.0f * getHeight()) > getWidth() * (1.0f * dh)) {
            scale = (float) getHeight() / (float) dh;

        } else {
            scale = (float) getWidth() / (float) dw;
        }

        final float dx = getWidth() - dw * scale;
        float deltaX = (dx) / 2 + getImageAvailableStartX();
        float deltaY = (getHeight() - dh * scale) / 2 + getImageAvailableStartY();
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(deltaX, deltaY);
        pickedBitmap = bitmap;
        invalidate();

    }

    /**
     * Returns at once when given the same bitmap instance. With switchFlag, the transform
     * cover-fits the bitmap into visibleRect. Example: a visible area of 800x600 and an image of
     * 400x400 give scale max(2, 1.5) = 2, so 800x800 with a ty offset of -100. A null switchFlag
     * throws when it is unboxed.
     */
    public void setImageFitToCrop(Bitmap image, Boolean switchFlag) {
        // 如果遇到相同的图直接退出
        if (this.image == image) {
            return;
        }
        if (switchFlag) {
            this.transformMatrix.reset();
            float dw = visibleRect.right - visibleRect.left;
            float dh = visibleRect.bottom - visibleRect.top;

            float dw1 = image.getWidth();
            float dh1 = image.getHeight();

            float x_s = dw / dw1;
            float y_s = dh / dh1;
            float scale = Math.max(x_s, y_s);
            float tx = ((dw - (dw1 * scale)) / 2) + getImageAvailableStartX() + visibleRect.left;
            float ty = ((dh - (dh1 * scale)) / 2) + getImageAvailableStartY() + visibleRect.top;
            this.transformMatrix.postScale(scale, scale);
            this.transformMatrix.postTranslate(tx, ty);
        }
        this.image = image;
        imageRect.set(0, 0, image.getWidth(), this.image.getHeight());
        // displayMatrix restarts from identity for the new bitmap, while transformMatrix is kept
        // unless switchFlag rebuilt it.
        displayMatrix.reset();
        if (callback != null) {
            callback.onTransformChanged(transformMatrix, displayMatrix, getCropRatioRectF(), cropViewRect.getCropRect());
        }
        invalidate();
    }

    /**
     * Only the bitmap reference changes. The transform, crop rectangle and visibleRect keep their
     * current values.
     */
    public void setImage(Bitmap image, Matrix matrix) {

        // 如果遇到相同的图直接退出
        if (this.image == image) {
            return;
        }

        this.image = image;

        invalidate();
    }

    public void setImageWithCrop(Bitmap image, Matrix transformMatrix, Matrix displayMatrix, RectF cropData) {
        // 如果遇到相同的图直接退出
        if (this.image == image) {
            return;
        }
        this.image = image;

        // A stored transform that is not identity is restored as-is, together with its crop and
        // display matrix. Otherwise commitCrop fits the image from scratch. The crop rectangle is
        // only checked for null.
        if (!isIdentity(transformMatrix, cropData)) {
            this.transformMatrix.set(transformMatrix);
            this.cropViewRect.setCropRect(cropData.left, cropData.top, cropData.right, cropData.bottom);
            imageRect.set(0, 0, this.image.getWidth(), this.image.getHeight());
            visibleRect.set(cropData.left, cropData.top, cropData.right, cropData.bottom);
            this.displayMatrix.set(displayMatrix);
        } else {
            commitCrop();
        }
    }

    public void commitCrop() {

        // Cancelling first stops a running fit animation from overwriting the transform that
        // layoutImage is about to set.
        stopAnimations();
        layoutImage();

        if (callback != null) {
            callback.onTransformChanged(transformMatrix, displayMatrix, getCropRatioRectF(), cropViewRect.getCropRect());
        }
        invalidate();
    }

    private void drawCropView(Canvas c) {
        cropViewRect.draw(c);
    }


    /**
     * Blends each of the nine matrix values linearly by the animated fraction, which already
     * includes the decelerate interpolator. For example, at fraction 0.5 a scale moving from 1 to
     * 2 reads 1.5.
     */
    private void interpolateMatrix(float[] start, float[] from, float[] to, ValueAnimator animation) {

        float percent = animation.getAnimatedFraction();
        for (int i = 0; i < 9; i++) {
            start[i] = from[i] + percent * (to[i] - from[i]);
        }

        transformMatrix.setValues(start);
        invalidate();
    }


    /**
     * Null for either argument counts as identity. Otherwise rotation, scale and translation from
     * MatrixUtils2 are compared exactly, so any tiny float drift counts as a change. The crop
     * rectangle's values are not examined.
     */
    private boolean isIdentity(Matrix matrix, RectF cropRect) {

        if (matrix == null || cropRect == null) {
            return true;
        }

        float rotation = MatrixUtils2.getRotation(matrix);
        float scale = MatrixUtils2.getScale(matrix);
        float tx = MatrixUtils2.getTranslateX(matrix);
        float ty = MatrixUtils2.getTranslateY(matrix);

        // 任意一个不满足就代表需要调整
        if (rotation != 0) {
            return false;
        }
        if (scale != 1.0f) {
            return false;
        }
        if (tx != 0) {
            return false;
        }
        return ty == 0;
    }

    private void initialize() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // CropViewRect reads this view's context in its constructor, which is valid here because
        // the super constructor has already run.
        initCropView();
        initPaints();
        initGestureDetectors();
    }

    private void initCropView() {

        cropViewRect = new CropViewRect(this);

        imagePadding = 0;
    }

    private void initGestureDetectors() {
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        rotateDetector = new RotateGestureDetector(new RotateListener());
    }

    private void initPaints() {
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

        bitmapPaint.setAntiAlias(true);
        // Opaque black for the bars that onDraw paints outside visibleRect.
        maskPaint.setColor(0xFF000000);
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setColor(getContext().getResources().getColor(R.color.black_80));

    }

    /**
     * Contain-fits the bitmap, centered, into the area inside the padding. Example: an area of
     * 1080x1920 and an image of 4000x3000 give scale min(0.27, 0.64) = 0.27, so 1080x810 with ty =
     * 555 and visibleRect (0, 555, 1080, 1365). A pending transform and crop override the fitted
     * defaults.
     */
    private void layoutImage() {

        int width = getWidth();
        int height = getHeight();

        // Does nothing before layout or without a bitmap, so the transform, visibleRect and crop
        // all stay unchanged.
        if (width == 0 || height == 0 || image == null) {
            return;
        }

        int wt = getImageAvailableWidth();
        int ht = getImageAvailableHeight();

        int wi = image.getWidth();
        int hi = image.getHeight();

        imageRect.set(0, 0, wi, hi);
        float scale;

        float x_s = (1.0f * wt) / wi;
        float y_s = (1.0f * ht) / hi;

        scale = Math.min(x_s, y_s);

        float tx = (wt - (wi * scale)) / 2 + getImageAvailableStartX();
        float ty = (ht - (hi * scale)) / 2 + getImageAvailableStartY();

        baseMatrix.reset();
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate(tx, ty);

        visibleRect.set(tx, ty, tx + scale * wi, ty + scale * hi);
        if (!isIdentity(pendingMatrix, pendingRect)) {
            transformMatrix.set(pendingMatrix);
            cropViewRect.setCropRect(pendingRect.left, pendingRect.top, pendingRect.right, pendingRect.bottom);
        } else {
            transformMatrix.set(baseMatrix);
            cropViewRect.setCropRect(visibleRect.left, visibleRect.top, visibleRect.right, visibleRect.bottom);
        }
        // Pending values are used for one layout only.
        pendingMatrix = null;
        pendingRect = null;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * The scroll distances are the previous position minus the current one, so negating them
         * moves the image with the finger. Panning is skipped while a pinch is active because
         * onScale already applies the focus movement.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float x, float y) {
            if (scaleDetector.isInProgress()) {
                return false;
            }

            transformMatrix.postTranslate(-x, -y);
            displayMatrix.postTranslate(-x, -y);
            invalidate();

            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (singleClickListener != null) {
                singleClickListener.onClick();
            }
            return true;
        }
    }

    //region pending crop ratio here

    private Matrix pendingMatrix;
    /**
     * Pairs with pendingMatrix as a saved transform and crop. layoutImage applies them in place of
     * the fitted defaults when they are not identity, then clears both.
     */
    private RectF pendingRect;

    //endregion

    //region get drag data here

    private ValueAnimator zoomAnimator;
    /**
     * Created lazily by animateToFit and reused for every later fit.
     */
    private ValueAnimator fitAnimator;
    private FitRunnable fitRunnable;
    /**
     * Field initializers run before the constructor body, so initPaints can configure this paint
     * even though it is declared further down.
     */
    private final Paint overlayPaint = new Paint();

    /**
     * Previous pinch focus. The change between pinch events becomes a pan, so a two-finger drag
     * also moves the image.
     */
    private float lastFocusX;
    private float lastFocusY;

    /**
     * Midpoint of the first two pointers, refreshed by onTouchEvent on every multi-touch event.
     * Rotation pivots here.
     */
    private float rotateCenterX;
    private float rotateCenterY;

    //endregion

    private float getRealMinScale() {
        // Zoom limits are 0.1x to 10x of the fitted scale. A base scale of 0.5 allows 0.05 to 5.
        // Before layoutImage runs, baseMatrix is identity and the base scale reads 1.
        return getInitScale() * 0.1F;
    }

    private float getRealMaxScale() {
        return getInitScale() * 10F;
    }

    private float getInitScale() {
        return MatrixUtils2.getScale(baseMatrix);
    }

    private float getTransformScale() {
        return MatrixUtils2.getScale(transformMatrix);
    }

    private void stopAnimations() {
        cancelAnimators();
    }

    /**
     * Also removes a posted FitRunnable, so a fit queued before the touch cannot start afterwards.
     */
    private void cancelAnimators() {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        if (fitAnimator != null) {
            fitAnimator.cancel();
        }
        removePendingFit();
    }

    private void removePendingFit() {
        if (fitRunnable != null) {
            removeCallbacks(fitRunnable);
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            lastFocusX = detector.getFocusX();
            lastFocusY = detector.getFocusY();
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();
            float scale = detector.getScaleFactor();

            float maxScale = getRealMaxScale();
            float minScale = getRealMinScale();

            float tScale = getTransformScale();

            // Clamps the step so the total scale stays within limits. Example: current scale 4.5,
            // maximum 5 and factor 1.2 give 5.4, so the step becomes 5/4.5 ≈ 1.11.
            float total = scale * tScale;
            if (total < minScale) {
                scale = minScale / tScale;
            } else if (total > maxScale) {
                scale = maxScale / tScale;
            }

            transformMatrix.postScale(scale, scale, focusX, focusY);
            transformMatrix.postTranslate(focusX - lastFocusX, focusY - lastFocusY);


            // The pivot is measured from the view center, which keeps displayMatrix
            // center-relative.
            displayMatrix.postScale(scale, scale, focusX - getWidth() / 2.0F, focusY - getHeight() / 2.0F);
            displayMatrix.postTranslate(focusX - lastFocusX, focusY - lastFocusY);

            invalidate();

            lastFocusX = focusX;
            lastFocusY = focusY;
            return true;
        }
    }

    /**
     * The shown callers pass the live transformMatrix, displayMatrix and crop rectangle rather
     * than copies, so a listener that keeps them will see later gestures.
     */
    public interface TransformCallback {
        void onTransformChanged(Matrix matrix, Matrix displayMatrix, RectF rectF, RectF cropRect);

        void onTouchDown();
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {

            // Only transformMatrix pivots on the finger midpoint. displayMatrix turns by the same
            // angle about its origin.
            transformMatrix.postRotate(detector.getRotationDelta(), rotateCenterX, rotateCenterY);
            displayMatrix.postRotate(detector.getRotationDelta());
            invalidate();
            return true;
        }
    }


    public float getTransformRotation() {
        return MatrixUtils2.getRotation(transformMatrix);
    }

    /**
     * Maps the bitmap center into view pixels and returns its offset from the crop center as {dx,
     * dy}.
     */
    public float[] getTransformCenterXY() {
        float[] pointF = GeometryUtils.getCenter(imageRect);
        transformMatrix.mapPoints(pointF);


        return new float[]{(pointF[0] - cropViewRect.getCenterX()), (pointF[1] - cropViewRect.getCenterY())};
    }

    public void setCallback(TransformCallback callback) {
        this.callback = callback;
    }

    /**
     * Animates the transform so the crop rectangle's area fills the view inside the padding,
     * capped at the maximum zoom. Example: a 1000x1000 view with no padding and a 500x250 crop
     * give scale min(2, 4) = 2 and a target corner of (0, 250). The crop rectangle itself is not
     * moved.
     */
    public void animateToFit() {
        int availableWidth = getWidth() - imagePadding * 2;
        int availableHeight = getHeight() - imagePadding * 2;

        RectF srcRect = new RectF();
        this.cropViewRect.copyCropRectTo(srcRect);
        float cropWidth = srcRect.width();
        float cropHeight = srcRect.height();

        float scale = Math.min(availableWidth / cropWidth, availableHeight / cropHeight);
        float tScale = getTransformScale();
        float maxScale = getRealMaxScale();

        if (tScale * scale > maxScale) {
            scale = maxScale / tScale;
        }

        float toWidth = cropWidth * scale;
        float toHeight = cropHeight * scale;

        float index_x = srcRect.left;
        float from_x = index_x;
        float to_x = imagePadding + (availableWidth - toWidth) / 2;

        float index_y = srcRect.top;

        float from_y = index_y;
        float to_y = imagePadding + (availableHeight - toHeight) / 2;

        float[] start = new float[9];


        transformMatrix.getValues(start);

        RectF animRectF = new RectF();


        transformMatrix.mapRect(animRectF, imageRect);

        Matrix animMatrix = new Matrix(transformMatrix);
        // Translates the crop's top-left corner onto its target and then scales about that target,
        // so the corner stays fixed while it grows.
        animMatrix.postTranslate(to_x - from_x, to_y - from_y);
        animMatrix.postScale(scale, scale, to_x, to_y);

        // displayMatrix jumps straight to the end state. Only transformMatrix is interpolated.
        displayMatrix.postTranslate(to_x - from_x, to_y - from_y);
        displayMatrix.postScale(scale, scale, to_x - getWidth() / 2.0F, to_y - getHeight() / 2.0F);

        float[] end = new float[9];
        animMatrix.getValues(end);

        float[] now = new float[9];

        if (fitAnimator == null) {
            fitAnimator = ValueAnimator.ofFloat(0, 1);
            assert fitAnimator != null;
            fitAnimator.setInterpolator(interpolator);
            fitAnimator.setDuration(250);
        }

        // Cancels the running animation and swaps the listener so that only this call's start and
        // end arrays drive the animation.
        fitAnimator.cancel();
        fitAnimator.removeAllUpdateListeners();
        fitAnimator.addUpdateListener(animation -> interpolateMatrix(now, start, end, animation));
        fitAnimator.start();
    }

    /**
     * Expresses the crop as fractions of the transformed image's bounding box, clamped to 0..1.
     * Example: an image at (100,200,1100,1200) and a crop at (350,450,850,950) give
     * (0.25,0.25,0.75,0.75). When the image is rotated, mapRect gives the axis-aligned bounds.
     */
    public RectF getCropRatioRectF() {
        RectF cropRatioRectF = new RectF();
        cropViewRect.copyCropRectTo(cropRatioRectF);
        RectF imgRectF = new RectF(imageRect);
        transformMatrix.mapRect(imgRectF);

        float left = (cropRatioRectF.left - imgRectF.left) / imgRectF.width();
        float top = (cropRatioRectF.top - imgRectF.top) / imgRectF.height();
        float right = (cropRatioRectF.right - imgRectF.left) / imgRectF.width();
        float bottom = (cropRatioRectF.bottom - imgRectF.top) / imgRectF.height();

        cropRatioRectF.left = Math.min(Math.max(left, 0), 1);
        cropRatioRectF.top = Math.min(Math.max(top, 0), 1);
        cropRatioRectF.right = Math.min(Math.max(right, 0), 1);
        cropRatioRectF.bottom = Math.min(Math.max(bottom, 0), 1);

        return cropRatioRectF;
    }

    public RectF getCropRectF() {
        RectF cropRectF = new RectF();
        cropViewRect.copyCropRectTo(cropRectF);
        return cropRectF;
    }

    private class FitRunnable implements Runnable {

        /**
         * run calls animateToFit on this reference, so it has to be set before the runnable is
         * posted.
         */
        FrameImgView owner;

        @Override
        public void run() {
            owner.animateToFit();
        }
    }


    /**
     * Returns a copy, so callers cannot change the live transform through it.
     */
    public Matrix getTransformMatrix() {
        return new Matrix(transformMatrix);
    }

    public void setSingleClickListener(GestureController.OnSingleClickListener listener) {
        singleClickListener = listener;
    }


    @Override
    protected void onDetachedFromWindow() {
        // Stops the animators so a fit does not keep updating the matrix and invalidating after
        // the view leaves the window.
        stopAnimations();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (image != null) {
            canvas.drawBitmap(image, transformMatrix, bitmapPaint);

            if (pickedBitmap != null) {
                canvas.drawBitmap(pickedBitmap, imageMatrix, bitmapPaint);
            }

            // Pillarbox case: left and right bars when the fitted image is inset horizontally.
            // Otherwise, for a letterbox, top and bottom bars.
            if (visibleRect.left > 0) {
                canvas.drawRect(0, 0, visibleRect.left, visibleRect.bottom, maskPaint);
                canvas.drawRect(visibleRect.right, 0, getWidth(), visibleRect.bottom, maskPaint);
            } else if (visibleRect.top > 0) {
                canvas.drawRect(0, 0, visibleRect.right, visibleRect.top, maskPaint);
                canvas.drawRect(0, visibleRect.bottom, visibleRect.right, getHeight(), maskPaint);
            }

            drawCropView(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Without a bitmap the event is not consumed, so touches pass through to the parent.
        if (image == null) {
            return false;
        }

        if (event.getPointerCount() > 1) {
            rotateCenterX = (event.getX(0) + event.getX(1)) / 2;
            rotateCenterY = (event.getY(0) + event.getY(1)) / 2;
        }

        int actionMasked = event.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = System.currentTimeMillis();
                // A new touch cancels any fit in progress or queued, then tells the callback the
                // touch has started.
                cancelAnimators();

                if (callback != null) {
                    callback.onTouchDown();
                }

                // If the crop rectangle claims the down event, every later event of that gesture
                // goes only to it until ACTION_UP or ACTION_CANCEL.
                if (cropViewRect.onTouchEvent(event)) {
                    dragging = true;
                    return true;
                }
                break;
        }

        if (dragging) {
            cropViewRect.onTouchEvent(event);
            if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
                dragging = false;
            }
        } else {
            // 缩放
            scaleDetector.onTouchEvent(event);
            // 这里消费时间为了点击
            gestureDetector.onTouchEvent(event);
            // 旋转
            rotateDetector.onTouchEvent(event);

            if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
                // Every gesture end posts its own delayed report, and a new touch does not remove
                // it, so quick repeated gestures produce several reports.
                ThreadUtils.postDelayed(() -> notifyCallback(), 800);
            }
        }

        return true;

    }

    private void notifyCallback() {
        if (callback != null) {
            callback.onTransformChanged(transformMatrix, displayMatrix, getCropRatioRectF(), cropViewRect.getCropRect());
        }
    }

    /**
     * The view size minus the padding on both sides. With imagePadding 0 this equals the view
     * size.
     */
    int getImageAvailableHeight() {
        return getHeight() - (2 * getImageAvailableStartY());
    }

    int getImageAvailableStartX() {
        return imagePadding;
    }

    int getImageAvailableStartY() {
        return imagePadding;
    }

    int getImageAvailableWidth() {
        return getWidth() - (2 * getImageAvailableStartX());
    }

    @Override
    public void setData(ExJigsawEntity jigsawEntity) {
        this.jigsawEntity = jigsawEntity;
    }

    @Override
    public ExJigsawEntity getData() {
        return jigsawEntity;
    }

    @Override
    public int getModelType() {
        // Tells the frame container that this item shows an image.
        return ModelType.IMAGE;
    }
}
