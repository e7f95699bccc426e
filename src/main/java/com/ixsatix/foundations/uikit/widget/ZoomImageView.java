/*
 * Image view that shows its drawable through suppMatrix, which is fitted once at the first layout
 * and then changed by pinch, double tap and drag. onGlobalLayout derives minScale, midScale and
 * maxScale from the view size, the drawable size and the margins. onTouch passes each event to the
 * double-tap detector first, then to the scale detector, and then to its own drag tracking.
 * Pinches and animator steps call fitToBounds after scaling, while drags call keepInMargins, and
 * every change ends with setImageMatrix. Inside a ViewPager, an image larger than the view asks
 * the parent not to intercept touches, so the drag pans the image instead of paging.
 */
package com.ixsatix.foundations.uikit.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

/**
 * 可以查看大图，进行缩放，双击放大的功能
 */
public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * 标记是否初始化完成
     */
    private boolean isInitialized;
    /**
     * The three limits are set together in onGlobalLayout: min is the fit scale, mid is twice
     * that, and max is four times that.
     */
    private float minScale;
    private float midScale;
    private float maxScale;

    /**
     * 缩放参数矩阵
     */
    private Matrix suppMatrix;
    /**
     * Focus point of the previous touch event; the next move subtracts it to get the drag delta.
     */
    private float lastFocusX;
    private float lastFocusY;
    /**
     * 保存pointer的数量
     */
    private int pointerCount;
    /**
     * Insets in pixels that reduce the fit area and set how far a drag may pull the image edges
     * inward.
     */
    private int marginLeft;
    private int marginTop;

    /**
     * 点击缩放的时候引入动画用来标记动画状态以区别缩放和双击缩放动画
     */
    private boolean isAnimating;
    private boolean isDragging;
    /**
     * Recomputed on each drag step and then read by keepInMargins to decide which axes to clamp.
     */
    private boolean canMoveHorizontally;
    private boolean canMoveVertically;

    private int touchSlop;
    /**
     * 构造时原始的缩放类型，用于决定初始缩放方式
     */
    private ImageView.ScaleType initialScaleType;

    private RectF selectedRect = new RectF();

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read before it is overridden: CENTER_CROP selects a cover fit at layout, and any other
        // type selects a contain fit.
        initialScaleType = getScaleType();
        setAdjustViewBounds(true);
        // MATRIX makes the ImageView draw through the matrix passed to setImageMatrix.
        setScaleType(ScaleType.MATRIX);

        suppMatrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(context, this);
        // 双击事件处理
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Taps during an animation are swallowed, so two ZoomAnimators never scale the
                // matrix at once.
                if (isAnimating || !isInitialized) {
                    return true;
                }

                // getScale返回的是x轴的放大倍数，既然是等比例放大的模式  那么不管是x还是y轴都是一样的数了
                final float x = e.getX();
                final float y = e.getY();
                // Below midScale it zooms in to midScale around the tap; otherwise it returns to
                // minScale. For example, with min 0.5 and mid 1.0, a tap at 0.8 goes to 1.0 and a
                // tap at 1.0 goes back to 0.5.
                if (getScale() < midScale) {
                    ZoomAnimator matrixAnimator = new ZoomAnimator(midScale, x, y);
                    // The first step runs after 16ms, which is about one frame at 60fps.
                    postDelayed(matrixAnimator, 16);
                    isAnimating = true;
                } else {
                    ZoomAnimator matrixAnimator = new ZoomAnimator(minScale, x, y);
                    postDelayed(matrixAnimator, 16);
                    isAnimating = true;
                }
                return true;
            }

        });
        setOnTouchListener(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 将图像固定到 ImageView 的边界。
     * <p>
     * 这样可以确保图片填满窗口而不会向中心移动，
     * 在使用缩放手势时使用这个告诉是否已经到了图片边缘。
     */
    private void fitToBounds() {
        float deltaX = 0;
        float deltaY = 0;

        RectF rect = getMatrixRectf();

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // When the image is at least as wide as the view, any gap is closed. A gap on the right
        // moves the right edge to the view edge; otherwise a gap on the left moves the left edge
        // to 0. For example, with a view 1000 wide and a rect from 50 to 1250, deltaX is -50.
        if (rect.width() >= viewWidth) {
            float fitLeftX = rect.left > 0 ? -rect.left : 0;
            deltaX = (rect.right < viewWidth) ? viewWidth - rect.right : fitLeftX;
        }
        if (rect.height() >= viewHeight) {
            float fitTopY = rect.top > 0 ? -rect.top : 0;
            deltaY = rect.bottom < viewHeight ? viewHeight - rect.bottom : fitTopY;
        }

        // A narrower image is centered instead, overriding the edge logic. For example, with a
        // view 1000 wide and a rect from 100 to 700, deltaX is 500-700+300=100, so the rect moves
        // to 200..800.
        if (rect.width() < viewWidth) {
            deltaX = (viewWidth / 2f - rect.right) + rect.width() / 2f;
        }

        if (rect.height() < viewHeight) {
            deltaY = (viewHeight / 2f - rect.bottom) + rect.height() / 2f;
        }
        // Only suppMatrix changes here; the caller must still call setImageMatrix for the change
        // to show.
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    private boolean exceedsTouchSlop(float deltaX, float deltaY) {
        // touchSlop is in pixels. For example, with a slop of 8, a move of (6,6) measures about
        // 8.49 and counts as a drag.
        double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        return distance > touchSlop;
    }

    /**
     * 利用计算图片位置，实现图片缩放时候拖动不越过边界。如果移动的时候，图片要越过边界的话，重置到边界。
     */
    private void keepInMargins() {
        float deltaX = 0;
        float deltaY = 0;

        RectF rect = getMatrixRectf();

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // 图片越界基本语义就是当  图片的左边界点比margin大 || 图片的右边界点比viewwidth小
        if (rect.top > marginTop && canMoveVertically) {
            deltaY = marginTop - rect.top;
        }
        // marginTop is used for the bottom as well, and marginLeft for the right, so the insets
        // are symmetric.
        if (rect.bottom < viewHeight - marginTop && canMoveVertically) {
            deltaY = viewHeight - rect.bottom - marginTop;
        }
        if (rect.left > marginLeft && canMoveHorizontally) {
            deltaX = marginLeft - rect.left;
        }
        if (rect.right < viewWidth - marginLeft && canMoveHorizontally) {
            deltaX = viewWidth - rect.right - marginLeft;
        }
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * 获取当前图片的矩形大小
     *
     * @return RECTF
     */
    private RectF getMatrixRectf() {
        // Maps the drawable's intrinsic bounds through suppMatrix into view coordinates. Without a
        // drawable it returns an empty rect at 0,0.
        Matrix matrix = suppMatrix;
        RectF rectF = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    /**
     * 返回缩放矩阵参数
     */
    public float getMatrixValue(int what) {
        // what must be one of the nine Matrix indexes, such as Matrix.MSCALE_X; any other value
        // throws ArrayIndexOutOfBoundsException.
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[what];
    }

    /**
     * 返回缩放矩阵中x轴缩放参数
     */
    public float getScale() {
        // Zooming only ever uses equal x and y factors, so the x scale stands for both axes.
        return getMatrixValue(Matrix.MSCALE_X);
    }

    public int getScaleHeight() {
        RectF rect = getMatrixRectf();
        return (int) rect.height();
    }

    public int getScaleWidth() {
        RectF rect = getMatrixRectf();
        return (int) rect.width();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added on attach and removed on detach, so the view tree never holds this
        // view after it leaves the window.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Runs only until the first layout that has a drawable; later layouts leave the matrix
        // alone.
        if (!isInitialized) {
            int width = getWidth();
            int height = getHeight();
            Drawable d = getDrawable();
            if (d == null) {
                return;
            }
            int dWidth = d.getIntrinsicWidth();
            int dHeight = d.getIntrinsicHeight();

            // 手势初始缩放倍数
            float scale = 1.0f;
            // 图片的宽度 和 视图的宽度区别比较大，就是如何进行宽度的适配了
            float fitHorizontalScale = (float) (width - marginLeft * 2) / dWidth;
            float fitVerticalScale = (float) (height - marginTop * 2) / dHeight;
            if (initialScaleType == ScaleType.CENTER_CROP) {
                scale = Math.max(fitHorizontalScale, fitVerticalScale);
            } else {
                scale = Math.min(fitHorizontalScale, fitVerticalScale);
            }
            // 最小手势缩放倍率
            minScale = scale;
            // mid也为手势还原到最低点的基率，双击点击会由小到大
            midScale = scale * 2;
            // 最大手势缩放倍率
            maxScale = scale * 4;
            // 图片左侧的偏移量是 视图宽度-图片宽度,再除以2
            int leftOffset = (int) ((getWidth() - dWidth) / 2);
            int topOffset = (int) (getHeight() - dHeight) / 2;
            suppMatrix.postTranslate(leftOffset, topOffset);

            // 以视图中心为缩放中心设置初始缩放
            suppMatrix.postScale(minScale, minScale, width / 2, height / 2);
            setImageMatrix(suppMatrix);
            isInitialized = true;
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float scale = getScale();
        float scaleFactor = scaleGestureDetector.getScaleFactor();
        if (getDrawable() == null) {
            return true;
        }
        // 进行边界检查
        if ((scale < maxScale && scaleFactor > 1.0f) || (scale > minScale && scaleFactor < 1.0f)) {
            if (scaleFactor * scale < minScale) {
                scaleFactor = minScale / scale;
            }

            if (scaleFactor * scale > maxScale) {
                scaleFactor = maxScale / scale;
            }
            // 根据寄存的参数进行矩阵缩放，并设置缩放中心
            suppMatrix.postScale(scaleFactor, scaleFactor, scaleDetector.getFocusX(), scaleDetector.getFocusY());
            fitToBounds();
            setImageMatrix(suppMatrix);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        // Returning true lets the detector go on to deliver onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
    }

    /**
     * 缩放倍率不同的情况下手指处于不同位置，区别
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // An event the double-tap detector consumes stops here and reaches neither scaling nor
        // dragging.
        if (gestureDetector.onTouchEvent(motionEvent)) {
            return true;
        }
        scaleDetector.onTouchEvent(motionEvent);
        // 有多少手指在屏幕上
        final int activePointerCount = motionEvent.getPointerCount();
        float sumX = 0;
        float sumY = 0;
        // 手指还在屏幕上时候起作用
        for (int i = 0; i < activePointerCount; i++) {
            sumX += motionEvent.getX(i);
            sumY += motionEvent.getY(i);
        }
        // 求出手指的重心，多指触控的时候，由于计算等出来基本就是中心点
        final float focusX = sumX / activePointerCount;
        final float focusY = sumY / activePointerCount;
        // 手指数量变化时,xy轴需要重置
        if (pointerCount != activePointerCount) {
            isDragging = false;
            lastFocusX = focusX;
            lastFocusY = focusY;
        }
        RectF rect = getMatrixRectf();
        pointerCount = activePointerCount;

        switch (motionEvent.getAction()) {
            // 手指放到屏幕
            case MotionEvent.ACTION_DOWN:
                // The 0.01 tolerance keeps rounding in a fitted image from counting as larger than
                // the view, which would block paging.
                if ((rect.width() > getWidth() + 0.01|| rect.height() > getHeight() + 0.01) && getParent() instanceof ViewPager) {
                    // 使用viewpage，并且   图片的宽或者高  大于了  父视图  手指按下，说明起码是大图并且出发了缩放
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A pointer count of zero forces the next event to restart focus tracking.
                pointerCount = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // 如果图片大于视图
                if ((rect.width() > getWidth() + 0.01 || rect.height() > getHeight() + 0.01) && getParent() instanceof ViewPager) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                float deltaX = focusX - lastFocusX;
                float deltaY = focusY - lastFocusY;
                // Once the slop is passed, dragging stays on until the finger count changes.
                if (!isDragging) {
                    isDragging = exceedsTouchSlop(deltaX, deltaY);
                }
                if (isDragging) {
                    RectF matrixRectf = getMatrixRectf();
                    if (getDrawable() != null) {
                        // 当图片高度小于视图高度  或者图片宽度小于视图宽度
                        canMoveVertically = true;
                        canMoveHorizontally = true;
                        // An axis on which the image fits inside the margins is locked: its delta
                        // is zeroed and keepInMargins skips it.
                        if (matrixRectf.width() < getWidth() - 2 * marginLeft) {
                            deltaX = 0;
                            canMoveHorizontally = false;
                        }
                        if (matrixRectf.height() < getHeight() - 2 * marginTop) {
                            deltaY = 0;
                            canMoveVertically = false;
                        }
                        suppMatrix.postTranslate(deltaX, deltaY);
                        keepInMargins();
                        // 这个时候需要更新DRAWABLE
                        setImageMatrix(suppMatrix);
                    }
                }
                // The focus is updated only while dragging, so before the drag starts the slop
                // test compares the distance from the first touch.
                if (isDragging) {
                    lastFocusX = focusX;
                    lastFocusY = focusY;
                }
                break;
        }
        return true;
    }

    /**
     * Multiplies the scale by a fixed factor every frame about the tap point until it passes the
     * target, then applies one exact correction.
     */
    private class ZoomAnimator implements Runnable {
        private final float zoomInFactor = 1.07f;     // 每次放大倍率
        private final float zoomOutFactor = 0.93f;

        private float targetScale;
        private float focusX, focusY;
        private float scaleRate;

        public ZoomAnimator(float targetScale, float focusX, float focusY) {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;
            // The direction is chosen from the scale when the animator is created: up 7% per step
            // when below the target, down 7% when above.
            if (getScale() < this.targetScale) {
                scaleRate = zoomInFactor;
            }
            if (getScale() > this.targetScale) {
                scaleRate = zoomOutFactor;
            }
        }

        @Override
        public void run() {
            suppMatrix.postScale(scaleRate, scaleRate, focusX, focusY);
            fitToBounds();
            setImageMatrix(suppMatrix);
            float currentScale = getScale();
            // For example, going from 0.5 to 1.0, after ten steps the scale is about 0.984, which
            // is still below, and the eleventh step gives about 1.052. That stops the loop, and
            // delta≈0.95 lands on exactly 1.0.
            if ((scaleRate > 1f && currentScale < targetScale)
                    || (scaleRate < 1f && currentScale > targetScale)) {
                postDelayed(this, 16);
            } else {
                float delta = targetScale / currentScale;
                suppMatrix.postScale(delta, delta, focusX, focusY);
                fitToBounds();
                setImageMatrix(suppMatrix);
                // Clearing the flag lets double taps start a new animation again.
                isAnimating = false;
            }
        }
    }

    /**
     * Changes to the margins affect later drags; onGlobalLayout reads them only before
     * initialization.
     */
    public void setMarginLeft(int leftMargin) {
        marginLeft = leftMargin;
    }

    public void setMarginTop(int topMargin) {
        marginTop = topMargin;
    }

    public void setSelectedRect(RectF selectedRect) {
        this.selectedRect = selectedRect;
    }
}
