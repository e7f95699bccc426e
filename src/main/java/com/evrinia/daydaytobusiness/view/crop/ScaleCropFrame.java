/*
 * Runs a crop frame whose aspect ratio is fixed by the ratio passed in. It is drawn centred on a
 * CropImageView with a border, a grid and an outside mask. Dragging a corner zone picked by
 * contains2 scales the frame about the opposite corner. Each step uses the ratio between the
 * distances from the previous and current finger points to that anchor. scaleCrop keeps a step
 * only if it fits view.cropLayer.bounds. On release, animateToBase shrinks or grows the frame back
 * to baseWidth, reporting each kept step to scaleListener, and contains2 refuses new touches until
 * that ends.
 */
package com.evrinia.daydaytobusiness.view.crop;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ixsatix.ab.R;
import com.ixsatix.foundations.sdk.core.GeometryUtils;

/**
 * 用模板裁切框
 */
public class ScaleCropFrame implements CropLayer {
    /**
     * This is non-null only while the return animation runs, because it is cleared on end.
     * isAnimating relies on that.
     */
    ValueAnimator animator;

    public static interface OnFrameScaleListener {
        void onScale(float scale, float px, float py);
    }

    public RectF cropRect;
    /**
     * baseWidth and baseHeight are the size the frame returns to on release.
     */
    private float baseWidth;
    private float baseHeight;
    private Matrix matrix;
    private Bitmap frameBitmap;
    private Paint handlePaint;
    private Paint gridPaint;
    private Paint maskPaint;
    NinePatch framePatch;
    private OnFrameScaleListener scaleListener;
    private CropImageView view;
    // 操作模式：1~4 分别以左上、右上、左下、右下为锚点
    private int handleMode;
    private boolean enabled = true;

    public ScaleCropFrame(CropImageView view, float ratio, int style) {
        this.view = view;
        matrix = new Matrix();
        handlePaint = new Paint();
        handlePaint.setAntiAlias(true);
        handlePaint.setColor(Color.RED);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(6);
        handlePaint.setAlpha(200);
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.parseColor("#90ffffff"));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(3);
        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#80000000"));
        maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Style 0 starts the frame at 60% of the view width; any other style uses the full width.
        float scale = 1f;
        if (style == 0) {
            scale = 0.6f;
        }
        baseWidth = view.width * scale;
        // The height comes from width divided by ratio. For example, a view 1080 wide with style 0
        // gives 648 wide, and a ratio of 1.5 makes it 432 tall.
        baseHeight = (float) (baseWidth / ratio);

        // These offsets centre the frame in the view.
        float x = (view.width - baseWidth) / 2;
        float y = (view.height - baseHeight) / 2;
        cropRect = new RectF(x, y, x + baseWidth, y + baseHeight);
        frameBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.ic_crop_frame);
        try {
            // If building the nine-patch throws any exception, it is swallowed and framePatch
            // stays null.
            framePatch = new NinePatch(frameBitmap, frameBitmap.getNinePatchChunk(), null);
        } catch (Exception e) {
        }
    }

    /**
     * Builds a square of side 2r centred on (cx, cy), used as a corner hit zone.
     */
    private RectF rectAround(float cx, float cy, float r) {
        RectF rect = new RectF();
        rect.set(cx - r, cy - r, cx + r, cy + r);
        return rect;
    }

    /**
     * Scales about the anchor, but the result is kept only if it fits inside
     * view.cropLayer.bounds. Otherwise the step is dropped and the frame is unchanged. cropRect
     * is replaced with a new object rather than mutated.
     */
    private void scaleCrop(float scale) {
        if (!enabled) {
            return;
        }
        float[] anchor = getAnchorPoint();
        RectF temp = new RectF(cropRect);
        matrix.setScale(scale, scale, anchor[0], anchor[1]);
        matrix.mapRect(temp);
        RectF safeRect = view.cropLayer.bounds;
        if (safeRect.contains(temp)) {
            cropRect = temp;
            invalidate();
        }
    }

    // 当前点距锚定点距离
    private float distanceToCenter(float x, float y) {
        // Despite the name, the distance is measured to the current anchor corner, not to the
        // frame centre.
        float[] anchor = getAnchorPoint();
        return GeometryUtils.distanceBetween(x, y, anchor[0], anchor[1]);
    }

    // 缩放后的比例
    private void notifyScale(float scale) {
        // The pivot sent out is the anchor corner, the same point scaleCrop scales about.
        if (scaleListener != null) {
            float[] anchor = getAnchorPoint();
            scaleListener.onScale(scale, anchor[0], anchor[1]);
        }
    }

    private void drawGrid(Canvas canvas) {
        float ox = cropRect.width() / 3;
        float oy = cropRect.height() / 3;
        for (int i = 1; i < 3; i++) {
            float xx = cropRect.left + ox * i;
            canvas.drawLine(xx, cropRect.top, xx, cropRect.bottom, gridPaint);
            float yy = cropRect.top + oy * i;
            canvas.drawLine(cropRect.left, yy, cropRect.right, yy, gridPaint);
        }
    }

    /**
     * Modes 1-4 pick a frame corner. Any other value, including the initial 0, gives (0, 0).
     */
    private float[] getAnchorPoint() {
        float[] out = new float[2];
        float ax = 0, ay = 0;
        switch (handleMode) {
            case 1:
                ax = cropRect.left;
                ay = cropRect.top;
                break;
            case 2:
                ax = cropRect.right;
                ay = cropRect.top;
                break;
            case 3:
                ax = cropRect.left;
                ay = cropRect.bottom;
                break;
            case 4:
                ax = cropRect.right;
                ay = cropRect.bottom;
                break;
        }
        out[0] = ax;
        out[1] = ay;
        return out;
    }

    private void animateToBase() {
        animator = new ValueAnimator();
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The property key must match the one read in onAnimationUpdate.
        PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("lenght", cropRect.width(), baseWidth);
        animator.setValues(pvh);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cur = (Float) animation.getAnimatedValue("lenght");
                // The step is the target length over the current width, not the start width. If a
                // step is rejected, the next frame simply tries the larger remaining ratio.
                float s = (float) cur / cropRect.width();
                RectF before = cropRect;
                scaleCrop(s);
                // scaleCrop replaces cropRect only when it accepts the step. Comparing references
                // therefore tells whether the scale was actually applied.
                if (cropRect != before) {
                    notifyScale(s);
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animator.start();
    }

    private void drawMask(Canvas canvas) {
        // The four strips don't overlap, so the translucent fill is never doubled at the corners.
        RectF rect = new RectF(0, 0, cropRect.left, view.height);
        canvas.drawRect(rect, maskPaint);
        rect.set(cropRect.right, 0, view.width, view.height);
        canvas.drawRect(rect, maskPaint);
        rect.set(cropRect.left, 0, cropRect.right, cropRect.top);
        canvas.drawRect(rect, maskPaint);
        rect.set(cropRect.left, cropRect.bottom, cropRect.right, view.height);
        canvas.drawRect(rect, maskPaint);
    }

    private boolean isAnimating() {
        return animator != null;
    }

    public void invalidate() {
        view.postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // All three layers are drawn whatever enabled holds.
        drawGrid(canvas);
        framePatch.draw(canvas, cropRect);
        drawMask(canvas);
    }

    public void setScaleListener(OnFrameScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    /**
     * This only blocks scaleCrop. Touches are still tracked, and the return animation still
     * starts.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean contains2(float x, float y) {
        // During the return animation no corner can be grabbed.
        if (isAnimating()) {
            return false;
        }

        // Each corner zone has a radius of 17% of the frame width. Touching a corner picks the
        // mode anchored at the opposite corner.
        float handleRadius = cropRect.width() * 0.17f;
        if (rectAround(cropRect.left, cropRect.top, handleRadius).contains(x, y)) {
            handleMode = 4;
            return true;
        }
        if (rectAround(cropRect.right, cropRect.top, handleRadius).contains(x, y)) {
            handleMode = 3;
            return true;
        }

        if (rectAround(cropRect.right, cropRect.bottom, handleRadius).contains(x, y)) {
            handleMode = 1;
            return true;
        }
        if (rectAround(cropRect.left, cropRect.bottom, handleRadius).contains(x, y)) {
            handleMode = 2;
            return true;
        }
        return false;
    }

    /**
     * Holds the previous finger position. Each move scales relative to it, not to the down point.
     */
    float[] lastPoint = new float[2];

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastPoint[0] = x;
                lastPoint[1] = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each step compounds on the last. Going from 200 to 220 pixels from the anchor
                // scales by 1.1. The point advances even when scaleCrop rejects the step.
                float last = distanceToCenter(lastPoint[0],lastPoint[1]);
                float cur = distanceToCenter(x,y);
                float scale = cur / last;
                scaleCrop(scale);
                lastPoint[0] = x;
                lastPoint[1] = y;
                break;
            // Only ACTION_UP starts the return animation. ACTION_CANCEL matches no case and does
            // nothing.
            case MotionEvent.ACTION_UP:
                animateToBase();
                break;
        }
        return true;
    }
}
