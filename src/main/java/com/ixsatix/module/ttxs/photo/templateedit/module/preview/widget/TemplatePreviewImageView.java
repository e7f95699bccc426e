/*
 * Image view that lets the user pinch, drag and double-tap to zoom one image by driving a single
 * Matrix in MATRIX scale mode. On the first global layout with a drawable it computes a fit scale,
 * sets the mid and max levels to two and four times that, and places the image. Touch events go to
 * a scale detector and a gesture detector. Pinches scale around the fingers and snap back into
 * range when they end, drags pan, double taps step through the three levels with an animation, and
 * confirmed single taps reach the SingleTapListener. Every matrix change is followed by
 * clampTranslation, which closes edge gaps or centres the image.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.preview.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class TemplatePreviewImageView extends AppCompatImageView
        implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * The only matrix for scale and translation; every gesture changes it in place and then pushes
     * it with setImageMatrix.
     */
    private Matrix imageMatrix;
    /**
     * The three zoom levels are set once in onGlobalLayout and stay zero until a drawable has been
     * laid out.
     */
    private float minScale;
    private float midScale;
    private float maxScale;

    /**
     * Makes the fit in onGlobalLayout run once; it stays true through layouts without a drawable,
     * so the fit is retried on the next layout.
     */
    private boolean needsInitialFit = true;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private SingleTapListener tapListener;

    /**
     * Direction of the last double-tap step from mid: true sends the next tap at mid to max, false
     * sends it to min.
     */
    private boolean zoomingIn = false;
    /**
     * Last started zoom animation; while it runs, new double taps and animated scales are ignored.
     */
    private ValueAnimator scaleAnimator;

    public TemplatePreviewImageView(Context context) {
        this(context, null);
    }

    public TemplatePreviewImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplatePreviewImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // MATRIX scale type makes the view draw with the matrix given to setImageMatrix instead of
        // fitting the image itself.
        setScaleType(ScaleType.MATRIX);
        imageMatrix = new Matrix();
        gestureDetector = new GestureDetector(context, getGestureListener());
        scaleDetector = new ScaleGestureDetector(context, getScaleListener());
    }

    /**
     * 双击放大/缩小
     *
     * @param x 点击点的 x
     * @param y 点击点的 y
     */
    private void doubleTapZoom(float x, float y) {
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            return;
        }
        animateScale(getDoubleClickScale(), x, y);
    }

    /**
     * 计算双击的放缩比
     *
     * @return 放缩比
     */
    private float getDoubleClickScale() {
        float scale = getScale();
        // Snaps a scale within SCALE_DELTA of a level to that exact level, so small float drift
        // after animations still matches the exact comparison below.
        if (Math.abs(minScale - scale) < SCALE_DELTA) {
            scale = minScale;
        }
        if (Math.abs(midScale - scale) < SCALE_DELTA) {
            scale = midScale;
        }
        if (Math.abs(maxScale - scale) < SCALE_DELTA) {
            scale = maxScale;
        }
        // Away from mid, always go to mid and record the direction; at mid, keep going that way.
        // Example with min 1: 1 goes to 2 with zoomingIn true, then 4, then back to 2 with
        // zoomingIn false, then 1.
        if (scale != midScale) {
            zoomingIn = scale < midScale;
            scale = midScale;
        } else if (zoomingIn) {
            scale = maxScale;
        } else {
            scale = minScale;
        }
        return scale;
    }


    private GestureDetector.SimpleOnGestureListener getGestureListener() {
        return new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                // Scroll distances are the old position minus the new one, so they are negated to
                // move the image with the finger.
                translateImage(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent ev) {
                doubleTapZoom(ev.getX(), ev.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout passes with no second tap, so a double
                // tap never reaches the listener.
                if (tapListener != null) tapListener.onClick();
                return true;
            }
        };
    }

    @Nullable
    private RectF getMatrixRectF() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the drawable's bounds through the current matrix to get the image's on-screen
        // rectangle in view coordinates.
        RectF rectF = new RectF(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        getImageMatrix().mapRect(rectF);
        return rectF;
    }

    /**
     * The x scale entry is taken as the zoom level; this holds because the matrix is only scaled
     * evenly on both axes and translated, never rotated.
     */
    private float getScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private ScaleGestureDetector.SimpleOnScaleGestureListener getScaleListener() {
        return new ScaleGestureDetector.SimpleOnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleImage(detector);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                checkScaleBounds(detector);
            }
        };
    }

    private static final float SCALE_DELTA = 0.05f;

    private void translateImage(float deltaX, float deltaY) {
        RectF rect = getMatrixRectF();
        if (rect == null) {
            return;
        }

        // On an axis where the image fits inside the view, panning is cancelled, so a fitted image
        // moves only along the axis where it overflows.
        if (rect.width() <= getWidth()) deltaX = 0;

        if (rect.height() <= getHeight()) deltaY = 0;

        if (deltaX != 0 || deltaY != 0) {
            imageMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(imageMatrix);
            clampTranslation();
        }
    }

    /**
     * On an axis where the image is larger than the view, a gap at one edge is closed by moving
     * that edge to the view edge; where it is smaller or equal, the image is centred. Example: a
     * 1000-wide view with a 600-wide image at left 100 gives dx = 500 - (300 + 100) = 100, which
     * places it at 200..800.
     */
    private void clampTranslation() {
        RectF rect = getMatrixRectF();
        if (rect == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        float rw = rect.width();
        float rh = rect.height();
        float rl = rect.left;
        float rt = rect.top;
        float rr = rect.right;
        float rb = rect.bottom;

        float dx = 0, dy = 0;

        if (rl > 0) {
            if (rw > width) {
                dx = -rl;
            } else {
                dx = (1 * width / 2.0f) - ((1 * rw / 2.0f) + rl);
            }
        } else if (rr < width) {
            if (rw > width) {
                dx = width - rr;
            } else {
                dx = (1 * width / 2.0f) - ((1 * rw / 2.0f) + rl);
            }
        }

        // The same rules applied vertically, using the view height.
        if (rt > 0) {
            if (rh > height) {
                dy = -rt;
            } else {
                dy = (1 * height / 2.0f) - (rt + (1 * rh / 2.0f));
            }
        } else if (rb < height) {
            if (rh > height) {
                dy = height - rb;
            } else {
                dy = (1 * height / 2.0f) - (rt + (1 * rh / 2.0f));
            }
        }
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    public void scaleImage(ScaleGestureDetector detector) {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        float scale = detector.getScaleFactor();
        // Skips any event whose pinch factor is below 0.8, so a very sharp pinch-in step is
        // dropped instead of applied.
        if (scale < 0.8f) return;
        // Scales around the pinch focus so the point under the fingers stays in place;
        // clampTranslation then fixes the edges.
        imageMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
        setImageMatrix(imageMatrix);
        clampTranslation();
    }

    /**
     * When a pinch ends, the current level, which already includes every applied factor, is
     * compared with the range; if it falls outside min to max, the view animates to that bound
     * around its centre, otherwise it stays.
     */
    public void checkScaleBounds(ScaleGestureDetector detector) {
        float value = this.getScale();
        float targetScale = value;
        if (targetScale < minScale) {
            animateScale(minScale, getWidth() / 2f, getHeight() / 2f);
        } else if (targetScale > maxScale) {
            animateScale(maxScale, getWidth() / 2f, getHeight() / 2f);
        }
    }

    /**
     * 根据点击点的位置缩放
     *
     * @param targetScale 目标比例值
     * @param focusX      x位置
     * @param focusY      y位置
     */
    private void animateScale(float targetScale, float focusX, float focusY) {
        // Only one animation runs at a time; a request made while one is running is dropped,
        // snap-backs included.
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            return;
        }
        float scale = getScale();
        // With no target object this acts as a plain value animator from the current level to the
        // target, over 300 ms with acceleration.
        ValueAnimator animator = ObjectAnimator.ofFloat(scale, targetScale);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Animated values are absolute levels, so each frame divides by the
                        // current scale to get the relative step postScale needs; at 1.2 with a
                        // frame value of 1.5, it applies 1.25.
                        float target = (float) animation.getAnimatedValue();
                        float deltaScale = target / getScale();
                        imageMatrix.postScale(deltaScale, deltaScale, focusX, focusY);
                        setImageMatrix(imageMatrix);
                        clampTranslation();
                    }
                });
        animator.start();
        scaleAnimator = animator;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reports horizontal scrolling only when the image overhangs that edge by at least one
        // pixel, so an enclosing scrolling parent can take the gesture once the image reaches its
        // edge.
        RectF rect = getMatrixRectF();
        if (rect != null && !rect.isEmpty()) {
            if (direction > 0) {
                return rect.right >= getWidth() + 1;
            } else {
                return rect.left <= -1;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Same one-pixel rule applied vertically.
        RectF rect = getMatrixRectF();
        if (rect != null && !rect.isEmpty()) {
            if (direction > 0) {
                return rect.bottom >= getHeight() + 1;
            } else {
                return rect.top <= -1;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listens for layouts only while attached; removing the listener on detach stops the tree
        // from calling a detached view.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * 首次渲染缩放比例，设置适合屏幕大小
     */
    @Override
    public void onGlobalLayout() {
        // Without a drawable it returns and leaves needsInitialFit set, so the fit waits for a
        // later layout.
        if (needsInitialFit) {
            int vwidth = getWidth();
            int vheight = getHeight();
            Drawable d = getDrawable();
            if (d == null) {
                return;
            }

            int intrinsicWidth = d.getIntrinsicWidth();
            int intrinsicHeight = d.getIntrinsicHeight();

            // For a portrait or square view the image is fitted to the view width.
            if (vwidth <= vheight) {/*竖屏*/
                minScale = vwidth * 1.0f / intrinsicWidth;
            } else {
                // Integer division makes this true only when the height is at least three times
                // the width; such images get 0.375 of the view width, and other images fit fully
                // inside the view. Example: a 1000x3500 image in a 2000x1000 view gives 3 > 2, so
                // minScale = 750 / 1000 = 0.75.
                if ((intrinsicHeight / intrinsicWidth) > 2) {//长图
                    minScale = vwidth * 0.375f / intrinsicWidth;
                } else {
                    minScale = Math.min(vwidth * 1.0f / intrinsicWidth, vheight * 1.0f / intrinsicHeight);
                }
            }
            midScale = minScale * 2;
            maxScale = minScale * 4;
            // Centres horizontally; vertically it centres only when the fitted image is shorter
            // than the view, otherwise it pins the image to the top.
            float dx = (vwidth - minScale * intrinsicWidth) / 2.0f;
            float dy;
            float posy = vheight - (minScale * intrinsicHeight);
            if (posy <= 0) {
                dy = 0;
            } else {
                dy = posy / 2.0f;
            }
            // Scale before translate, so dx and dy are in scaled view pixels.
            imageMatrix.postScale(minScale, minScale);
            imageMatrix.postTranslate(dx, dy);
            setImageMatrix(imageMatrix);
            needsInitialFit = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Both detectors receive every event, and the event counts as handled if either one used
        // it.
        boolean handled = scaleDetector.onTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        return handled;
    }

    public interface SingleTapListener {
        void onClick();
    }

    /**
     * An overload, not View.setOnClickListener, since the parameter type differs; ordinary click
     * listeners are kept separately and are not used here.
     */
    public void setOnClickListener(SingleTapListener onClickListener) {
        tapListener = onClickListener;
    }
}
