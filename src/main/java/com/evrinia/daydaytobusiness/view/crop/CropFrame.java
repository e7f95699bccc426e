/*
 * Runs a free-form crop frame over an EditCropImageView. It draws a nine-patch border, a dim mask
 * outside cropRect and, while a finger is down, a 3x3 grid. contains2 sets handleMode from where a
 * touch lands (a corner zone or an edge strip). getAnchorPoint, onTouchEvent and animateToFit all
 * read that mode. ACTION_DOWN snapshots cropRect into startRect, ACTION_MOVE reshapes cropRect,
 * and ACTION_UP or ACTION_CANCEL runs animateToFit. That animation grows the frame to the padded
 * view size, then reports the scale and pivot to callback and the centring offset to moveListener.
 */
package com.evrinia.daydaytobusiness.view.crop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ixsatix.ab.R;
import com.ixsatix.foundations.sdk.core.GeometryUtils;

/**
 * 用户裁切框
 */
public class CropFrame implements CropLayer {
    /**
     * Holds the latest fit animation. A new ACTION_DOWN ends it while it still runs, so the next
     * drag starts from its final rectangle.
     */
    ValueAnimator animator;

    public interface OnCropMoveListener {
        void onMove(float dx, float dy);
    }

    public interface OnCropScaleListener {
        void onScale(float scale, float px, float py);
    }

    /**
     * These are static, so every CropFrame shares them, and each constructor overwrites them with
     * its view's size minus padding on both sides.
     */
    public static int maxWidth;
    public static int maxHeight;
    public OnCropScaleListener callback;
    public OnCropMoveListener moveListener;
    /**
     * Holds the frame in view coordinates. Touch handling and the fit animation change its fields
     * in place rather than replacing the object.
     */
    public RectF cropRect;
    public RectF tempRect = new RectF();
    /**
     * This is the size of the frame as built by the constructor.
     */
    private float cropWidth;
    private float cropHeight;
    /**
     * When true, a drag moves the grabbed corner or edge freely, and the fit animation scales
     * about the centre while moving the frame. When false, edge drags keep the start aspect ratio,
     * and corner fits scale about the anchor.
     */
    private boolean fixedRatio = true;
    /**
     * Stays null if building it in the constructor throws.
     */
    NinePatch framePatch;
    private Bitmap frameBitmap;
    /**
     * Holds the view centre taken once at construction. animateToFit moves the frame's centre
     * here.
     */
    private final float frameCenterX;
    private final float frameCenterY;
    private Paint handlePaint;
    /**
     * Holds the copy of cropRect taken at ACTION_DOWN. Scaling and the edge limits during the drag
     * are measured from it, so they do not drift as cropRect changes.
     */
    private RectF startRect;
    private Paint gridPaint;
    private Paint maskPaint;
    private boolean touching = false;
    /**
     * Holds the distance from the down point to the anchor. ACTION_MOVE divides the current
     * distance by it to get the scale.
     */
    private float startDistance;
    float[] lastPoint = new float[2];
    private EditCropImageView view;
    // 操作模式：1~4 分别以左上、右上、左下、右下为锚点，5 以视图中心缩放，6~9 拖动左、上、右、下边
    private int handleMode;
    /**
     * Holds the inset kept from the view edges. It also sizes the edge strips in contains2.
     */
    private int padding;
    private boolean enabled = true;

    public CropFrame(EditCropImageView view, float width, float height) {
        this.view = view;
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
        // Padding must be set before maxWidth and maxHeight, which subtract it.
        setPadding(view.getResources().getDimensionPixelSize(R.dimen.x5));
        maxHeight = view.height - padding * 2;
        maxWidth = view.width - padding * 2;
        // This is integer division on the view size, so it truncates: width 1081 gives 540.
        frameCenterX = view.getWidth() / 2;
        frameCenterY = view.getHeight() / 2;
        // Centres a width x height rectangle on the view centre.
        cropRect = new RectF(frameCenterX - width / 2, frameCenterY - height / 2,
                frameCenterX + width / 2, frameCenterY + height / 2);
        cropHeight = cropRect.height();
        cropWidth = cropRect.width();
        frameBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.ic_crop_frame);
        // If building the nine-patch throws any exception, it is swallowed and framePatch stays
        // null.
        try {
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
     * 绘制网格
     */
    private void drawGrid(Canvas canvas) {
        // Splits the frame into thirds. With i = 1 and 2 the loop draws two vertical and two
        // horizontal lines; a frame 300 wide at left 0 gets lines at x = 100 and x = 200.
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
     * The left and right strips span the full view height, while the top and bottom strips span
     * only the frame's width. The four strips therefore never overlap, and the translucent paint
     * is not stacked twice at the corners.
     */
    private void drawMask(Canvas canvas) {
        RectF rect = new RectF(0, 0, cropRect.left, view.height);
        canvas.drawRect(rect, maskPaint);
        rect.set(cropRect.right, 0, view.width, view.height);
        canvas.drawRect(rect, maskPaint);
        rect.set(cropRect.left, 0, cropRect.right, cropRect.top);
        canvas.drawRect(rect, maskPaint);
        rect.set(cropRect.left, cropRect.bottom, cropRect.right, view.height);
        canvas.drawRect(rect, maskPaint);
    }

    /** 获取操作点的焦点*/
    private float[] getAnchorPoint() {
        // Picks the point that stays fixed while scaling. Modes 1-4 use a frame corner, mode 5 the
        // view centre and modes 6-9 the frame centre; any other mode leaves (0, 0).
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
            case 5:
                int l = view.getWidth() / 2;
                int t = view.getHeight() / 2;
                ax = l;
                ay = t;
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                ax = getCenterX();
                ay = getCenterY();
                break;
        }
        out[0] = ax;
        out[1] = ay;
        return out;
    }

    public float getCenterX() {
        return (cropRect.left + cropRect.right) / 2;
    }

    public float getCenterY() {
        return (cropRect.top + cropRect.bottom) / 2;
    }

    /**
     * Reports the scale with the current anchor as pivot. Nothing is sent when no listener is set.
     */
    public void notifyScale(float scale) {
        if (callback != null) {
            float[] anchor = getAnchorPoint();
            callback.onScale(scale, anchor[0], anchor[1]);
        }
    }

    /**
     * Grows startRect about its own centre by scale, then shifts it by (dx, dy). A start 100 wide
     * at scale 2 moves left by -50 and right by +50, giving width 200.
     */
    public void setCropRect(float scale, float dx, float dy, RectF startRect) {
        cropRect.left = startRect.left - startRect.width() * (scale - 1) / 2 + dx;
        cropRect.top = startRect.top - startRect.height() * (scale - 1) / 2 + dy;
        cropRect.right = startRect.right + startRect.width() * (scale - 1) / 2 + dx;
        cropRect.bottom = startRect.bottom + startRect.height() * (scale - 1) / 2 + dy;
        invalidateView();
    }

    /**
     * Scales both sides of startRect by the same factor, so its aspect ratio is kept. Modes 1-4
     * hold the anchor corner fixed and mode 5 holds the centre. For modes 6-9, cropRect is left as
     * it is and only a redraw is posted.
     */
    public void setCropRectFromScale(float scale, RectF startRect) {
        switch (handleMode) {
            case 2:
                cropRect.right = startRect.right;
                cropRect.top = startRect.top;

                cropRect.left = startRect.right - startRect.width() * scale;
                cropRect.bottom = startRect.top + startRect.height() * scale;
                break;
            case 3:
                cropRect.left = startRect.left;
                cropRect.bottom = startRect.bottom;

                cropRect.right = startRect.left + startRect.width() * scale;
                cropRect.top = startRect.bottom - startRect.height() * scale;
                break;
            case 1:
                cropRect.left = startRect.left;
                cropRect.top = startRect.top;

                cropRect.right = startRect.left + startRect.width() * scale;
                cropRect.bottom = startRect.top + startRect.height() * scale;
                break;
            case 4:
                cropRect.right = startRect.right;
                cropRect.bottom = startRect.bottom;

                cropRect.left = startRect.right - startRect.width() * scale;
                cropRect.top = startRect.bottom - startRect.height() * scale;
                break;
            case 5:
                cropRect.left = startRect.left - startRect.width() * (scale - 1) / 2;
                cropRect.top = startRect.top - startRect.height() * (scale - 1) / 2;
                cropRect.right = startRect.right + startRect.width() * (scale - 1) / 2;
                cropRect.bottom = startRect.bottom + startRect.height() * (scale - 1) / 2;
                break;
        }
        invalidateView();
    }


    /**
     * Only stores the value. maxWidth and maxHeight keep the padding that was in effect at
     * construction.
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    @Override
    public void draw(Canvas canvas) {
        // When disabled, only the mask is drawn, with no border and no grid.
        if (enabled) {
            if (touching) {
                drawGrid(canvas);
            }
            framePatch.draw(canvas, cropRect);
        }
        drawMask(canvas);
    }

    public void setMoveListener(OnCropMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public void setCropListener(OnCropScaleListener listener) {
        this.callback = listener;
    }

    /** 点触判断操作区域，并赋值操作模式 */
    @Override
    public boolean contains2(float x, float y) {

        // The corner zones are tested first, so near a corner they win over the edge strips. Each
        // zone has a radius of 17% of the frame width: a width of 600 gives a 204-pixel square.
        // Touching a corner picks the mode whose anchor is the opposite corner; for example,
        // top-left gives mode 4, anchored bottom-right.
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

        // Each edge strip is 4 x padding thick and centred on its edge. It is inset 2 x padding
        // from both ends, so it does not reach into the corners.
        RectF RectFLeft = new RectF(cropRect.left - padding * 2, cropRect.top + padding * 2, cropRect.left + padding * 2, cropRect.bottom - padding * 2);
        if (RectFLeft.contains(x, y)) {
            handleMode = 6;
            return true;
        }

        RectF RectFTop = new RectF(cropRect.left + padding * 2, cropRect.top - padding * 2, cropRect.right - padding * 2, cropRect.top + padding * 2);
        if (RectFTop.contains(x, y)) {
            handleMode = 7;
            return true;
        }

        RectF RectFRight = new RectF(cropRect.right - padding * 2, cropRect.top + padding * 2, cropRect.right + padding * 2, cropRect.bottom - padding * 2);
        if (RectFRight.contains(x, y)) {
            handleMode = 8;
            return true;
        }

        RectF RectFBottom = new RectF(cropRect.left + padding * 2, cropRect.bottom - padding * 2, cropRect.right - padding * 2, cropRect.bottom + padding * 2);
        if (RectFBottom.contains(x, y)) {
            handleMode = 9;
            return true;
        }

        // On a miss, handleMode keeps its previous value.
        return false;
    }

    public boolean isInsideCrop(float x, float y) {
        // A point counts only if it lies both inside the padded view area and inside the
        // background image's display rect. A null display rect rejects every point, so all moves
        // are then ignored.
        RectF frame = new RectF(padding, padding, view.getWidth() - padding, view.getHeight() - padding);
        RectF bound = view.getEditBackground().getDisplayRect();
        if (bound == null) {
            return false;
        }
        return bound.contains(x, y) && frame.contains(x, y);
    }

    public void animateToFit() {
        animator = new ValueAnimator();
        animator.setDuration(250);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // These are the factors that make the width fill the padded width (scaleW) or the height
        // fill the padded height (scaleH). The branch below animates whichever side reaches its
        // limit first, so the frame fits both ways.
        final float scaleW = (view.width - padding * 2) / cropRect.width();
        float scaleH = (view.height - padding * 2) / cropRect.height();
        final float width = cropRect.width();
        final float height = cropRect.height();
        // Holds the offset from the frame centre to the view centre captured at construction.
        final float dx = frameCenterX - getCenterX();
        final float dy = frameCenterY - getCenterY();
        // This local snapshot hides the field of the same name. The animation works from this
        // copy.
        final RectF startRect = new RectF(cropRect);

        // When scaleH >= scaleW, the width reaches the limit first. Example: a 1080x1920 area within padding with
        // a 540x540 crop gives scaleW 2 and scaleH about 3.56, so the width is animated.
        if (scaleH >= scaleW) {
            PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("length", cropRect.width(), view.width - padding * 2);
            animator.setValues(pvh);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // s is the current length over the start width. p reaches 1 at the end, so the
                    // full (dx, dy) shift is applied by then. With width 540 and a target of 1080,
                    // s runs from 1 to 2 and p from 0.5 to 1.
                    float cur = (Float) animation.getAnimatedValue("length");
                    float s = cur / width;
                    float p = cur / (view.width - padding * 2);

                    // Edge modes, or fixedRatio, scale about the centre and move toward the view
                    // centre. Otherwise the frame scales about the anchor corner without being
                    // moved.
                    if (handleMode == 6 || handleMode == 8 ||
                            handleMode == 7 || handleMode == 9 || fixedRatio) {
                        setCropRect(s, dx * p, dy * p, startRect);
                    } else {
                        setCropRectFromScale(s, startRect);
                    }

                }
            });
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener receives scaleW, which is computed from the view width minus padding.
                    // With fixedRatio the pivot is the centre of the start rect rather than the
                    // anchor.
                    if (fixedRatio) {
                        float px = (startRect.left + startRect.right) / 2;
                        float py = (startRect.top + startRect.bottom) / 2;
                        if (callback != null) {
                            callback.onScale(scaleW, px, py);
                        }
                    } else {
                        notifyScale(scaleW);
                    }
                    // The non-short-circuit | on booleans gives the same result as || here.
                    if (handleMode == 6 | handleMode == 8 | handleMode == 7
                            | handleMode == 9 | fixedRatio) {
                        // The move listener gets the whole offset only once, at the end, and only
                        // in the cases where the frame was moved.
                        notifyMoveListener(dx, dy);
                    }
                }
            });
        } else {
            // This branch is the same as the width branch, but height is the limiting side, so it
            // is measured against the padded view height.
            PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("length",
                    cropRect.height(), view.height - padding * 2);
            animator.setValues(pvh);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float cur = (Float) animation.getAnimatedValue("length");
                    // Here s is measured against the start height, and p against the padded view
                    // height.
                    float s = cur / height;
                    float p = cur / (view.height - padding * 2);
                    if (handleMode == 6 | handleMode == 8 | handleMode == 7
                            | handleMode == 9 | fixedRatio) {
                        setCropRect(s, dx * p, dy * p, startRect);
                    } else
                    {
                        setCropRectFromScale(s, startRect);
                    }
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (fixedRatio) {
                        float px = (startRect.left + startRect.right) / 2;
                        float py = (startRect.top + startRect.bottom) / 2;
                        if (callback != null) {
                            // The pivot is the centre of the start rectangle, matching how the
                            // update step grew the frame about its centre.
                            callback.onScale(scaleH, px, py);
                        }
                    } else {
                        notifyScale(scaleH);
                    }
                    if (handleMode == 6 | handleMode == 8 | handleMode == 7
                            | handleMode == 9 | fixedRatio) {
                        notifyMoveListener(dx, dy);
                    }
                }
            });
        }
        animator.start();
    }

    public void notifyMoveListener(float dx, float dy) {
        if (moveListener != null) {
            moveListener.onMove(dx, dy);
        }
    }

    public void invalidateView() {
        view.postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled frame returns false, so it does not consume the event.
        if (!enabled) {
            return false;
        }
        final float x = event.getX();
        final float y = event.getY();
        // end() jumps the animation to its final value and runs onAnimationEnd. Listeners
        // therefore receive the finished fit before the new drag begins.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && animator != null && animator.isRunning()) {
            animator.end();
        }
        // The anchor is taken from cropRect on every event, before the switch runs.
        final float[] anchor = getAnchorPoint();

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                lastPoint[0] = x;
                lastPoint[1] = y;
                startDistance = GeometryUtils.distanceBetween(x, y, anchor[0],
                        anchor[1]);
                // The same RectF is reused after the first touch, so no new object is allocated on
                // later drags.
                if (startRect == null) {
                    startRect = new RectF(cropRect);
                } else {
                    startRect.set(cropRect);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                lastPoint[0] = x;
                lastPoint[1] = y;
                float curDistence = GeometryUtils.distanceBetween(x, y, anchor[0],
                        anchor[1]);
                // This ratio is used only by the default branch below.
                float scale = curDistence / startDistance;
                // A move that leaves the allowed area is dropped entirely, and the frame stays at
                // the last accepted shape.
                if (isInsideCrop(x, y)) {
                    if (fixedRatio) {
                        // In this mode the grabbed corner or edge simply follows the finger.
                        // Corners must stay at least 80 pixels from the opposite sides of the
                        // current cropRect. Edges are limited against startRect instead.
                        switch (handleMode) {
                            // Mode 2 comes from grabbing the bottom-left corner, so that corner's
                            // left and bottom edges follow the finger.
                            case 2:
                                if (x <= cropRect.right - 80f && y >= cropRect.top + 80f) {
                                    cropRect.left = x;
                                    cropRect.bottom = y;
                                }
                                break;
                            case 3:
                                if (x >= cropRect.left + 80f && y <= cropRect.bottom - 80f) {
                                    cropRect.right = x;
                                    cropRect.top = y;
                                }
                                break;
                            case 1:
                                if (x >= cropRect.left + 80f && y >= cropRect.top + 80f) {
                                    cropRect.right = x;
                                    cropRect.bottom = y;
                                }
                                break;
                            case 4:
                                if (x <= cropRect.right - 80f && y <= cropRect.bottom - 80f) {
                                    cropRect.left = x;
                                    cropRect.top = y;
                                }
                                break;
                            case 6:
                                if (x <= startRect.right - 80f) {
                                    cropRect.left = x;
                                }
                                break;
                            case 7:
                                if (y <= startRect.bottom - 80f) {
                                    cropRect.top = y;
                                }
                                break;
                            case 8:
                                if (x >= startRect.left + 80f) {
                                    cropRect.right = x;
                                }
                                break;
                            case 9:
                                if (y >= startRect.top + 80f) {
                                    cropRect.bottom = y;
                                }

                                break;
                        }
                    } else {
                        // Edge drags keep startRect's aspect ratio by resizing the other dimension
                        // about startRect's centre. The bounds also stop the edge from passing
                        // startRect outward, so these drags can only shrink the frame.
                        switch (handleMode) {
                            case 6:
                                if (x <= startRect.right - 80f && x >= startRect.left) {
                                    cropRect.left = x;
                                    cropRect.right = startRect.right;
                                    // For example, with startRect 0..400 by 0..300 and x = 100,
                                    // the width is 300. The height becomes 300 x 300 / 400 = 225,
                                    // so top = 150 - 112.5 = 37.5 and bottom = 262.5.
                                    cropRect.top = startRect.centerY() - startRect.height() * 0.5f * cropRect.width() / startRect.width();
                                    cropRect.bottom = startRect.centerY() + startRect.height() * 0.5f * cropRect.width() / startRect.width();
                                }
                                break;
                            case 7:
                                if (y <= startRect.bottom - 80f && y >= startRect.top) {
                                    cropRect.top = y;
                                    cropRect.bottom = startRect.bottom;
                                    cropRect.left = startRect.centerX() - startRect.width() * 0.5f * cropRect.height() / startRect.height();
                                    cropRect.right = startRect.centerX() + startRect.width() * 0.5f * cropRect.height() / startRect.height();
                                }
                                break;
                            case 8:
                                if (x >= startRect.left + 80f && x <= startRect.right) {
                                    cropRect.left = startRect.left;
                                    cropRect.right = x;
                                    cropRect.top = startRect.centerY() - startRect.height() * 0.5f * cropRect.width() / startRect.width();
                                    cropRect.bottom = startRect.centerY() + startRect.height() * 0.5f * cropRect.width() / startRect.width();
                                }
                                break;
                            case 9:
                                if (y >= startRect.top + 80f && y <= startRect.bottom) {
                                    cropRect.top = startRect.top;
                                    cropRect.bottom = y;
                                    cropRect.left = startRect.centerX() - startRect.width() * 0.5f * cropRect.height() / startRect.height();
                                    cropRect.right = startRect.centerX() + startRect.width() * 0.5f * cropRect.height() / startRect.height();
                                }
                                break;
                            // Corner and centre modes scale startRect by the distance ratio. They
                            // only do so once the finger is at least 80 pixels from the anchor.
                            default:
                                if (curDistence >= 80f) {
                                    setCropRectFromScale(scale, startRect);
                                }
                                break;
                        }
                    }
                    invalidateView();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Lifting or cancelling hides the grid and starts the fit animation.
                animateToFit();
                break;
        }
        // While enabled, every event is consumed, whatever its action.
        return true;
    }
}
