/*
 * Image view that fits its drawable once after layout, then lets the user pan, pinch-zoom and
 * double-tap zoom it. Every change edits the single imageMatrix, which is handed to the view in
 * MATRIX scale mode. onGlobalLayout computes the fitted scale and derives the min, mid and max
 * zoom levels from it. Touch events feed a ScaleGestureDetector and a GestureDetector, whose
 * callbacks translate or scale the matrix around a focus point; keepInBounds then re-aligns the
 * image after each change. Double taps and pinches that end outside the min–max range animate the
 * scale, and a confirmed single tap goes to the ClickListener.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home.preview.imageView;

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

import androidx.appcompat.widget.AppCompatImageView;

public class TemplatePreviewImageView extends AppCompatImageView implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Zoom limits, all zero until the first fit in onGlobalLayout sets them to 1x, 2x and 4x the
     * fitted scale.
     */
    private float minScale;
    private float midScale;

    private float maxScale;

    /**
     * Direction of the double-tap cycle: true means the next double tap at mid scale goes to max,
     * false means it goes to min.
     */
    private boolean zoomToMax = false;
    private Matrix imageMatrix;

    /**
     * Cleared after the first successful fit, so later layout passes do not rescale an image the
     * user has zoomed.
     */
    private boolean needsFit = true;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    private ClickListener clickListener;

    private ValueAnimator scaleAnimator;

    public TemplatePreviewImageView(Context context) {
        this(context, null);
    }

    public TemplatePreviewImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplatePreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ImageView.ScaleType.MATRIX);
        imageMatrix = new Matrix();
        gestureDetector = new GestureDetector(context, getGestureListener());
        scaleDetector = new ScaleGestureDetector(context, getScaleListener());
    }


    /**
     * 检查图片是否越界
     */
    private void keepInBounds() {
        // 获取缩放后的图片的bound
        RectF rect = getMatrixRectF();
        if (null == rect) {
            return;
        }

        // 图片宽度小于控件宽度, 水平居中
        // 图片宽度大于控件宽度, 左或右铺满控件
        float deltaX = 0f, deltaY = 0f;

        int width = getWidth();
        int height = getHeight();
        float imageWidth = rect.width();
        float imageHeight = rect.height();
        float left = rect.left;
        float right = rect.right;
        float top = rect.top;
        float bottom = rect.bottom;

        // Per axis, an image larger than the view gets its gap closed at the exposed edge, and a
        // smaller one is centred. For example, with width 1000, imageWidth 600 and left 100,
        // deltaX = 500 - (300 + 100) = 100, so the image ends at 200..800.
        if (left > 0) {
            if (imageWidth > width) {
                deltaX = -left;
            } else {
                deltaX = width * 1.0f / 2 - (imageWidth * 1.0f / 2 + left);
            }
        } else if (right < width) {
            if (imageWidth > width) {
                deltaX = width - right;
            } else {
                deltaX = width * 1.0f / 2 - (imageWidth * 1.0f / 2 + left);
            }
        }

        // 图片高度大于控件高度, 上或下边贴齐控件
        // 图片高度小于控件高度, 上或下位置居中
        if (top > 0) {
            if (imageHeight > height) {
                deltaY = -top;
            } else {
                deltaY = height * 1.0f / 2 - (top + imageHeight * 1.0f / 2);
            }
        } else if (bottom < height) {
            if (imageHeight > height) {
                deltaY = height - bottom;
            } else {
                deltaY = height * 1.0f / 2 - (top + imageHeight * 1.0f / 2);
            }
        }

        imageMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(imageMatrix);
    }

    private void scrollBy(float distanceX, float distanceY) {
        RectF rectF = getMatrixRectF();
        if (rectF == null) {
            return;
        }

        // Panning is allowed only along an axis where the scaled image exceeds the view; along the
        // other axis it stays where keepInBounds keeps it.
        float dx = rectF.width() > getWidth() ? distanceX : 0;
        float dy = rectF.height() > getHeight() ? distanceY : 0;
        if (dx == 0 && dy == 0) {
            return;
        }

        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
        keepInBounds();
    }

    /**
     * 以指定中点缩放的动画
     *
     * @param scale 指定缩放比例
     */
    private void animateScaleTo(float scale, float focusX, float focusY) {
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            return;
        }

        // The animated value is an absolute scale, while postScale multiplies the current one, so
        // each frame divides by getScale(). For example, going from 2 toward 4, a frame value of 3
        // gives scaleTimes 1.5. A request made while an animation is running is ignored.
        scaleAnimator = ObjectAnimator.ofFloat(getScale(), scale);
        scaleAnimator.setDuration(300);
        scaleAnimator.setInterpolator(new AccelerateInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float nowScale = (Float) animation.getAnimatedValue();
                float scaleTimes = nowScale / getScale();

                imageMatrix.postScale(scaleTimes, scaleTimes, focusX, focusY);
                setImageMatrix(imageMatrix);
                keepInBounds();
            }
        });
        scaleAnimator.start();
    }

    /**
     * 双击缩放, 以放大点为中点
     *
     * @param focusX 放大中点X坐标
     * @param focusY 放大中点Y坐标
     */
    private void doubleTapZoom(float focusX, float focusY) {
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            return;
        }

        animateScaleTo(getDoubleClickScale(), focusX, focusY);
    }

    /**
     * 获取双击缩放比例
     */
    private float getDoubleClickScale() {
        // Values within 0.05 of a zoom level snap to it, so rounding and bounds correction don't
        // break the comparisons. Successive double taps cycle min → mid → max → mid → min, and a
        // scale off these levels first goes to mid.
        float nowScale = getScale();
        // 是最小
        if (Math.abs(minScale - nowScale) < 0.05f) {
            nowScale = minScale;
        }

        // 是中间
        if (Math.abs(midScale - nowScale) < 0.05f) {
            nowScale = midScale;
        }

        // 是最大
        if (Math.abs(maxScale - nowScale) < 0.05f) {
            nowScale = maxScale;
        }

        // 不在中间值时, 缩放到中间值并记录缩放趋势
        if (nowScale != midScale) {
            // Being below mid means the next step continues upward to max; being above mid means
            // it continues downward to min.
            zoomToMax = nowScale < midScale;
            return midScale;
        }

        // 在中间值时, 按原缩放趋势缩放
        return zoomToMax ? maxScale : minScale;
    }

    private GestureDetector.SimpleOnGestureListener getGestureListener() {
        return new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                doubleTapZoom(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector reports distance as previous minus current position, so it is
                // negated to move the image with the finger.
                scrollBy(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout has passed without a second tap, so a
                // double tap never also reports a click.
                if (null != clickListener) {
                    clickListener.onClick();
                }
                return true;
            }
        };
    }


    private RectF getMatrixRectF() {
        Drawable d = getDrawable();
        if (null == d) {
            return null;
        }
        // The drawable's bounds are mapped through the view's current image matrix, giving the
        // image's on-screen rectangle in view coordinates.
        RectF rect = new RectF(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        Matrix m = getImageMatrix();
        m.mapRect(rect);

        return rect;
    }


    /**
     * 获取图像的缩放比例
     */
    private float getScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // Only scale and translation are ever applied, so MSCALE_X is the uniform zoom factor.
        return values[Matrix.MSCALE_X];
    }

    private ScaleGestureDetector.SimpleOnScaleGestureListener getScaleListener() {
        return new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleFromDetector(detector);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                clampScale(detector);
            }
        };
    }

    public void scaleFromDetector(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return;
        }

        float scaleFactor = detector.getScaleFactor();
        // Per-event shrink factors below 0.8 are dropped, so a sudden large pinch-in step does not
        // move the image.
        if (scaleFactor < 0.8f) {
            return;
        }

        imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
        setImageMatrix(imageMatrix);
        keepInBounds();
    }

    public void clampScale(ScaleGestureDetector detector) {
        float nowScale = getScale();
        float finalScale = nowScale;
        // Only the end of a pinch enforces the limits: during the gesture the scale may pass min
        // or max, and it is then animated back about the view centre.
        if (finalScale < minScale) {
            animateScaleTo(minScale, getWidth() / 2f, getHeight() / 2f);
        } else if (finalScale > maxScale) {
            animateScaleTo(maxScale, getWidth() / 2f, getHeight() / 2f);
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rectF = getMatrixRectF();
        if (rectF == null || rectF.isEmpty()) {
            return false;
        }

        // A 1px tolerance keeps the image from reporting scrollable content when its edge is only
        // fractionally outside the view after float rounding.
        if (direction > 0) {
            // 向右
            return rectF.right >= getWidth() + 1;
        } else {
            // 向左
            return rectF.left <= -1;
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        RectF rectF = getMatrixRectF();
        if (rectF == null || rectF.isEmpty()) {
            return false;
        }

        if (direction > 0) {
            // 向下
            return rectF.bottom >= getHeight() + 1;
        } else {
            // 向上
            return rectF.top <= -1;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (needsFit) {

            int width = getWidth();
            int height = getHeight();
            Drawable d = getDrawable();
            if (null == d) {
                // Without a drawable the method returns before needsFit is cleared, so the fit is
                // retried on a later layout pass.
                return;
            }

            int imageWidth = d.getIntrinsicWidth();
            int imageHeight = d.getIntrinsicHeight();

            float scale;
            // A view that is at most as wide as it is tall fits the image to its width, and the
            // image may then overflow vertically.
            boolean heightFit = width <= height;
            if (heightFit) {
                scale = width * 1f / imageWidth;
            } else {
                // This is integer division, so the branch applies only when the image is at least
                // three times as tall as it is wide; such images get 0.375 of the width-fit scale
                // instead of fitting inside the view.
                if (imageHeight / imageWidth > 2) {
                    scale = 0.375f * width / imageWidth;
                } else {
                    scale = Math.min(width * 1.0f / imageWidth, height * 1.0f / imageHeight);
                }
            }

            minScale = scale;
            midScale = minScale * 2;
            maxScale = minScale * 4;

            float tmpHei = imageHeight * scale;
            float tmpWid = imageWidth * scale;

            // An image taller than the view is pinned to the top, and a shorter one is centred
            // vertically. For example, a view of 1080×1920 and an image of 540×960 give scale 2,
            // an image of 1080×1920, focusX 0 and focusY 0.
            float focusY = tmpHei > height ? 0 : (height - tmpHei) / 2;
            float focusX = (width - tmpWid) / 2;

            imageMatrix.postScale(scale, scale);
            imageMatrix.postTranslate(focusX, focusY);
            setImageMatrix(imageMatrix);
            needsFit = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // Both detectors get every event, with no short circuit, so pinch tracking and tap or
        // scroll detection run side by side.
        boolean scale = scaleDetector.onTouchEvent(event);
        if (scale) {
            handled = true;
        }
        if (gestureDetector.onTouchEvent(event)) {
            handled = true;
        }
        return handled;
    }

    public interface ClickListener {
        void onClick();
    }

    /**
     * This overloads View's setter with a different listener type; it is called on a confirmed
     * single tap, not on a View click.
     */
    public void setOnClickListener(ClickListener listener) {
        this.clickListener = listener;
    }
}
