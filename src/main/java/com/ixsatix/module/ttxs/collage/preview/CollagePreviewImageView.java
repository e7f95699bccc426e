/*
 * Image view that draws through one Matrix held in a field. The first global layout with a
 * drawable sets a fitting base scale and centers the image. Pinch gestures scale about the focus
 * point, drags translate, double taps animate between min, mid and max scale, and single taps go
 * to OnViewTapListener. Every change sets the image matrix and then calls clampToBounds, which
 * pulls overhanging edges back or centers a smaller image. getScale reads the current scale from
 * the same matrix.
 */
package com.ixsatix.module.ttxs.collage.preview;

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
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 拼图预览时自定义图片View
 * <p>
 * Change Description: 支持手势缩放、双击缩放、单击事件
 */

public class CollagePreviewImageView extends AppCompatImageView implements ViewTreeObserver.OnGlobalLayoutListener {

    public CollagePreviewImageView(Context context) {
        this(context, null);
    }

    public CollagePreviewImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollagePreviewImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The MATRIX scale type is required so that setImageMatrix controls drawing.
        setScaleType(ImageView.ScaleType.MATRIX);
        matrix = new Matrix();
        gestureDetector = new GestureDetector(context, getGestureListener());
        scaleGestureDetector = new ScaleGestureDetector(context, getScaleListener());
    }

    /**
     * Stays true until a layout pass finds a drawable, so the scales are computed exactly once.
     */
    private boolean firstLayout = true;
    private ValueAnimator scaleAnimator;
    /**
     * Remembers whether mid scale was reached from below. That decides whether the next double tap
     * goes to max or to min.
     */
    private boolean isZoomedIn = false;
    private float minScale;
    private float maxScale;
    private float midScale;
    private OnViewTapListener clickListener;

    private Matrix matrix;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;

    /**
     * 处理双击相关的缩放
     * 当前缩放不是 midScale 时，双击缩放到 midScale
     * 当前缩放是 midScale 时，若之前是从较小缩放放大而来则放大到 maxScale，否则缩小到 minScale
     */
    private void onDoubleTapZoom(float x, float y) {
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            return;
        }
        animateZoom(getDoubleClickScale(), x, y);
    }

    /**
     * 获取目标缩放值
     */
    private float getDoubleClickScale() {
        // Values within 0.05 snap to a known level. With min 0.5, mid 1.0 and max 2.0, repeated
        // double taps cycle 0.5 → 1.0 → 2.0 → 1.0 → 0.5. A value of 0.52 counts as min.
        float currentScale = getScale();
        if (Math.abs(minScale - currentScale) < 0.05f) {
            currentScale = minScale;
        }
        if (Math.abs(midScale - currentScale) < 0.05f) {
            currentScale = midScale;
        }
        if (Math.abs(maxScale - currentScale) < 0.05f) {
            currentScale = maxScale;
        }
        if (currentScale != midScale) {
            isZoomedIn = currentScale < midScale;
            currentScale = midScale;
        } else {
            if (isZoomedIn) {
                currentScale = maxScale;
            } else {
                currentScale = minScale;
            }
        }
        return currentScale;
    }

    /**
     * 获取手势事件监听器
     */
    private GestureDetector.SimpleOnGestureListener getGestureListener() {
        return new GestureDetector.SimpleOnGestureListener() {

            // 双击事件
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onDoubleTapZoom(e.getX(), e.getY());
                return true;
            }

            // 拖动过程：distanceX ：正左 负右
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the previous position minus the current one, so they are
                // negated to follow the finger.
                translateImage(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // 单击事件
                if (clickListener != null) {
                    clickListener.onClick();
                }
                return true;
            }
        };
    }

    @Nullable
    private RectF getMatrixRectF() {
        Drawable drawable = getDrawable();
        if (null == drawable) {
            return null;
        }
        // getMinimumWidth is 0 for a drawable with no intrinsic size, which makes the rect empty.
        // mapRect then gives the image's bounds in view coordinates.
        RectF rect = new RectF(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Matrix m = getImageMatrix();
        m.mapRect(rect);
        return rect;
    }


    /**
     * @return true图片宽度大于控件宽度
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getMatrixRectF();
        if (rect == null || rect.isEmpty()) {
            return false;
        }
        if (direction > 0) {
            // Uses a one-pixel margin, so an image exactly flush with that edge reports that it
            // cannot scroll.
            return rect.right >= getWidth() + 1;
        } else {
            return rect.left <= -1;
        }
    }

    /**
     * @return true图片高度大于控件高度
     */
    @Override
    public boolean canScrollVertically(int direction) {
        RectF rect = getMatrixRectF();
        if (rect == null || rect.isEmpty()) {
            return false;
        }
        if (direction > 0) {
            return rect.bottom >= getHeight() + 1;
        } else {
            return rect.top <= -1;
        }
    }

    /**
     * Reads only MSCALE_X. This holds because this class only ever scales X and Y by the same
     * factor.
     */
    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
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

    private void translateImage(float dx, float dy) {
        RectF rect = getMatrixRectF();
        if (null == rect) {
            return;
        }
        // 图片未超出控件的方向上不允许平移
        if (rect.width() <= getWidth()) {
            dx = 0;
        }
        if (rect.height() <= getHeight()) {
            dy = 0;
        }
        if (dx == 0 && dy == 0) {
            return;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
        clampToBounds();
    }

    /**
     * Snaps back only after an edge shows a gap. A wider image is aligned to the edge, and a
     * narrower one is centered. With a 1000-wide view and a 1200-wide image at left 30, deltaX is
     * -30. With an 800-wide image at left 50, deltaX is 500 - (400 + 50) = 50.
     */
    private void clampToBounds() {
        RectF rect = getMatrixRectF();
        if (null == rect) {
            return;
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float rectWidth = rect.width();
        float rectHeight = rect.height();
        float rectLeft = rect.left;
        float rectRight = rect.right;
        float rectTop = rect.top;
        float rectBottom = rect.bottom;

        float deltaX = 0, deltaY = 0;
        // 边界回弹
        if (rectLeft > 0) {
            if (rectWidth > viewWidth) {
                deltaX = -rectLeft;
            } else {
                deltaX = (viewWidth * 1.0f / 2) - (rectWidth * 1.0f / 2 + rectLeft);
            }
        } else if (rectRight < viewWidth) {
            if (rectWidth > viewWidth) {
                deltaX = viewWidth - rectRight;
            } else {
                deltaX = (viewWidth * 1.0f / 2) - (rectWidth * 1.0f / 2 + rectLeft);
            }
        }
        if (rectTop > 0) {
            if (rectHeight > viewHeight) {
                deltaY = -rectTop;
            } else {
                deltaY = (viewHeight * 1.0f / 2) - (rectTop + rectHeight * 1.0f / 2);
            }
        } else if (rectBottom < viewHeight) {
            if (rectHeight > viewHeight) {
                deltaY = viewHeight - rectBottom;
            } else {
                deltaY = (viewHeight * 1.0f / 2) - (rectTop + rectHeight * 1.0f / 2);
            }
        }

        matrix.postTranslate(deltaX, deltaY);
        setImageMatrix(matrix);
    }

    public void scaleImage(ScaleGestureDetector scaleGestureDetector) {
        if (getDrawable() == null) {
            return;
        }
        float currentScale = scaleGestureDetector.getScaleFactor();
        // The factor applies to one step only. A step below 0.8 is dropped, while gentler
        // shrinking such as 0.95 still applies.
        if (currentScale < 0.8f) {
            return;
        }
        matrix.postScale(currentScale, currentScale, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
        setImageMatrix(matrix);
        // 有缩放就进行边界检查
        clampToBounds();
    }

    /**
     * 针对手势缩放至超过允许缩放范围时进行修正
     */
    public void checkScaleBounds(ScaleGestureDetector scaleGestureDetector) {
        float currentScale = getScale();
        // If the current scale is outside the min to max range, the view animates back to the
        // nearest limit about its center.
        float targetScale = currentScale;
        if (targetScale < minScale) {
            animateZoom(minScale, getWidth() / 2f, getHeight() / 2f);
        } else if (targetScale > maxScale) {
            animateZoom(maxScale, getWidth() / 2f, getHeight() / 2f);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so layout callbacks stop once the view
        // leaves the window.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Runs on every layout but does the work only once. It keeps waiting until a drawable is
        // set.
        if (firstLayout) {
            int width = getWidth();
            int height = getHeight();
            // 一些初始化
            Drawable drawable = getDrawable();
            if (null == drawable) {
                return;
            }
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();
            // 根据加载的图片的大小和 View 的大小计算出默认适合的放大比例 minScale/midScale/maxScale
            if (width <= height) {
                minScale = (width * 1.0f) / (drawableWidth);
            } else {
                //建议图片不要太长，设置看到大概屏幕的3/8
                if ((drawableHeight * 1.0f / drawableWidth) > 2) {
                    minScale = (0.75f * width / drawableWidth) * 0.5f;
                } else {
                    minScale = Math.min(((width * 1.0f) / (drawableWidth)), ((height * 1.0f) / (drawableHeight)));
                }
            }
            // Mid and max are fixed multiples of the base scale, 2× and 4×.
            midScale = minScale * 2;
            maxScale = minScale * 4;
            float dy = height;
            float dx = width;
            float scaleHeight = drawableHeight * minScale;
            dx = (dx - drawableWidth * minScale) / 2;
            // The image is always centered across the width. It is centered down the height only
            // when it fits, and otherwise pinned to the top. A 500 by 4000 image in a 1000 by 2000
            // view scales by 2 to a height of 8000, so dy is 0.
            dy = scaleHeight > height ? 0 : (dy - scaleHeight) / 2;
            matrix.postScale(minScale, minScale);
            matrix.postTranslate(dx, dy);
            setImageMatrix(matrix);
            firstLayout = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors get every event, so a pinch and a drag or tap can be tracked together.
        boolean scaleProcessed = scaleGestureDetector.onTouchEvent(event);
        boolean gestureProcessed = gestureDetector.onTouchEvent(event);
        return scaleProcessed | gestureProcessed;
    }

    /**
     * 从当前缩放到目标缩放
     */
    private void animateZoom(float targetScale, float focalX, float focalY) {
        // A new zoom request is ignored while an animation is running.
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            return;
        }
        // The animator runs over absolute scales, but postScale multiplies. Each frame therefore
        // divides by the current scale. Going from 1.0 to 1.2 applies 1.2, then going to 1.5
        // applies 1.5 / 1.2 = 1.25.
        scaleAnimator = ObjectAnimator.ofFloat(getScale(), targetScale);
        scaleAnimator.setDuration(300);
        scaleAnimator.setInterpolator(new AccelerateInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 需要转换一下
                float currentScale = (float) animation.getAnimatedValue();
                currentScale = currentScale / getScale();
                matrix.postScale(currentScale, currentScale, focalX, focalY);
                setImageMatrix(matrix);
                clampToBounds();
            }
        });
        scaleAnimator.start();
    }

    /**
     * Overloads View.setOnClickListener with a different listener type. It is fired from
     * onSingleTapConfirmed, so it runs only after a double tap has been ruled out.
     */
    public void setOnClickListener(OnViewTapListener listener) {
        this.clickListener = listener;
    }

    public interface OnViewTapListener {
        void onClick();
    }

}
