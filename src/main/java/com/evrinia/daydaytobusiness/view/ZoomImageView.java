/*
 * Shows an image through a Matrix that the view rewrites on each gesture. The first global layout
 * scales the drawable to the view width, pinches scale around their focus, drags translate, and
 * double taps step from the fit scale to midScale and then maxScale times it before going back.
 * After each change, centerImage or clampImage keeps a smaller image centered or a larger one
 * covering the view, and then setImageMatrix is called. Double-tap zooms run as a ZoomAnimator
 * posted every 16 ms, and the animating flag blocks new double taps while one is running. Touch
 * events go to the tap detector first and to the scale detector second.
 */
package com.evrinia.daydaytobusiness.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 可双击放大、手势缩放及拖动的图片View
 * <p>
 * 1.双击时分段放大 -- 中间值、最大值，再次双击恢复原始比例
 * 2.支持手指拖动图片
 */
public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    private int backgroundColor = Color.BLACK;

    //图片初始适应view宽度放大倍数
    private float fitScale = 1.0f;
    //是否需要初始适配
    private boolean needsInitialFit = true;
    //获取9个值的数组
    final private float[] matrixValues = new float[9];
    //缩放手势
    private ScaleGestureDetector scaleDetector = null;

    //进行缩放操作的矩阵变换
    final private Matrix matrix = new Matrix();

    //变换移动
    private PointF lastTouchPoint = new PointF();
    /**
     * Pointer count of the previous event. When it changes, lastTouchPoint moves to the new
     * centroid, so lifting or adding a finger does not make the image jump.
     */
    private int lastPointerCount;
    //move事件可以滑移的最小值
    private int touchSlop;
    //是否正在移动
    private boolean dragging;

    //可被到矩阵变化的最大值
    public static float maxScale = 4f;
    //需要被到矩阵变化的中间值
    private static float midScale = 2f;

    /**
     * Set on each drag move. An axis on which the image is smaller than the view is locked, so
     * clampImage does not pull that axis to an edge.
     */
    private boolean allowHorizontalTranslate = true;
    private boolean allowVerticalTranslate = true;

    private GestureDetector gestureDetector;
    //防止手势交替的时候动画事件重叠
    private boolean animating;
    //单点事件回调
    private SingleClickListener singleClickListener;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    //需要进行位置的方法变换  所以我们将它的scaleType 设置成 MATRIX
    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The MATRIX scale type is what makes setImageMatrix take effect.
        super.setScaleType(ScaleType.MATRIX);
        //设置背景颜色

        this.setBackgroundColor(backgroundColor);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (animating) {
                    //动画执行中 不响应双击
                    return true;
                }
                //点击坐标
                float x = e.getX();
                float y = e.getY();
                //中间与最大放大倍数
                float smallScale = ZoomImageView.midScale * fitScale;
                float bigScale = ZoomImageView.maxScale * fitScale;

                // Example with fitScale 0.5: a scale of 0.5 zooms to 1.0, a scale of 1.0 zooms to
                // 2.0, and a scale of 2.0 or more goes back to 0.5.
                if (getScale() < smallScale) {
                    //动画放大 中间值
                    ZoomAnimator runnable = new ZoomImageView.ZoomAnimator(smallScale, x, y);
                    postDelayed(runnable, 16);
                    animating = true;

                } else if (getScale() >= smallScale && getScale() < bigScale) {
                    //动画放大  目标值
                    ZoomAnimator runnable = new ZoomImageView.ZoomAnimator(bigScale, x, y);
                    postDelayed(runnable, 16);
                    animating = true;

                } else {
                    //图片本来的比例
                    ZoomAnimator runnable = new ZoomImageView.ZoomAnimator(fitScale, x, y);
                    postDelayed(runnable, 16);
                    animating = true;
                }
                return true;

            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The detector fires this only after it has ruled out a double tap, so the first
                // tap of a double tap never reaches the listener.
                if (singleClickListener != null) {
                    singleClickListener.onClick();
                }
                return super.onSingleTapConfirmed(e);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.setOnTouchListener(this);

    }

    private boolean isBeyondTouchSlop(float dx, float dy) {
        // Straight-line distance, for example dx 3 and dy 4 give 5 px, compared with the
        // platform's scaled touch slop.
        return Math.sqrt(dx * dx + dy * dy) >= this.touchSlop;
    }

    //缩放后调整位置 图片小于View时居中 大于时去除边缘空白
    private void centerImage() {
        float deltaX = 0.0F;
        float deltaY = 0.0F;
        RectF rectF = this.getMatrixRectF();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float imageWidth = rectF.width();
        float imageHeight = rectF.height();
        // On an axis where the image is at least as large as the view, a gap at either edge is
        // closed by moving that edge to the view border.
        if (imageWidth >= viewWidth) {
            if (rectF.left > 0.0F) {
                deltaX = -rectF.left;
            }

            if (rectF.right < viewWidth) {
                deltaX = viewWidth - rectF.right;
            }
        }

        if (imageHeight >= viewHeight) {
            if (rectF.top > 0.0F) {
                deltaY = -rectF.top;
            }

            if (rectF.bottom < viewHeight) {
                deltaY = viewHeight - rectF.bottom;
            }
        }

        if (rectF.width() < viewWidth) {
            // A smaller image is centered instead. Example: view width 1000 and an image spanning
            // 100..700 give deltaX = 500 - 700 + 300 = 100, which moves it to 200..800.
            deltaX = viewWidth * 0.5F - rectF.right + rectF.width() * 0.5F;
        }

        if (rectF.height() < viewHeight) {
            deltaY = viewHeight * 0.5F - rectF.bottom + rectF.height() * 0.5F;
        }
        //通过矩阵来平移图片
        this.matrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Unlike centerImage, this never centers. It only pulls an edge back to the view border on
     * axes that the current drag has not locked.
     */
    private void clampImage() {
        float deltaX = 0.0F;
        float deltaY = 0.0F;
        RectF rectF = this.getMatrixRectF();
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (rectF.top > 0.0F && this.allowVerticalTranslate) {
            deltaY = -rectF.top;
        }

        if (rectF.bottom < viewHeight && this.allowVerticalTranslate) {
            deltaY = viewHeight - rectF.bottom;
        }

        if (rectF.left > 0.0F && this.allowHorizontalTranslate) {
            deltaX = -rectF.left;
        }

        if (rectF.right < viewWidth && this.allowHorizontalTranslate) {
            deltaX = viewWidth - rectF.right;
        }

        this.matrix.postTranslate(deltaX, deltaY);
    }

    //获取图片的宽高  rectF有4个值 左 右 上 下 四个位置的值
    private RectF getMatrixRectF() {
        Matrix matrix = this.matrix;
        RectF rectF = new RectF();
        Drawable d = this.getDrawable();
        if (null != d) {
            // Maps the drawable's own bounds through the matrix to get its on-screen rectangle.
            // With no drawable the rect stays empty, so its width and height read 0.
            rectF.set(0.0F, 0.0F, (float) d.getIntrinsicWidth(), (float) d.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }

        return rectF;
    }

    /**
     * 获取当前图片的缩放倍数
     */
    public final float getScale() {
        // Index 0 is the x scale. It equals the zoom because this class only ever applies uniform
        // scales and translations to the matrix.
        this.matrix.getValues(this.matrixValues);
        return this.matrixValues[0];
    }

    //添加布局监听
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    //移除监听
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    //当View的样式生效或变化的时候调用 首次按View宽度缩放图片并放到合适位置
    public void onGlobalLayout() {
        if (this.needsInitialFit) {
            Drawable d = this.getDrawable();
            // With no drawable the flag stays set, so the fit runs on a later global layout once a
            // drawable exists.
            if (null != d) {
                int viewWidth = getWidth();
                int viewHeight = getHeight();
                int dWidth = d.getIntrinsicWidth();
                int dHeight = d.getIntrinsicHeight();
                //百分比
                float scale = viewWidth * 1.0F / dWidth;
                this.fitScale = scale;
                //高度根据宽度等比算出
                if (dHeight * scale > viewHeight) {
                    // A taller image is scaled around the top edge with no vertical offset, so it
                    // starts with its top at the view top.
                    this.matrix.postTranslate((float) ((viewWidth - dWidth) / 2), 0.0F);
                    this.matrix.postScale(scale, scale, (float) (this.getWidth() / 2), 0.0F);
                } else {
                    this.matrix.postTranslate((float) ((viewWidth - dWidth) / 2), (float) ((viewHeight - dHeight) / 2));
                    this.matrix.postScale(scale, scale, (float) (this.getWidth() / 2), (float) (this.getHeight() / 2));
                }

                this.setImageMatrix(this.matrix);
                //保证了只有第一次有效
                this.needsInitialFit = false;
            }

        }
    }

    /**
     * 根据手势缩放图片
     */
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = this.getScale();
        float scaleFactor = detector.getScaleFactor();
        if (this.getDrawable() == null) {
            return true;
        } else {
            // Example: at scale 1.0 with fitScale 1.0, a factor of 0.9 would give 0.9. A
            // ZoomAnimator back to fitScale is queued for 100 ms later, while this frame still
            // applies the 0.9.
            if (scale * scaleFactor < this.fitScale) {
                //如果缩放倍数小于初始倍数则用动画恢复
                this.postDelayed(new ZoomAnimator(this.fitScale, detector.getFocusX(), detector.getFocusY()), 100L);
            }
            //从新定义矩阵变化
            this.matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            this.centerImage();
            this.setImageMatrix(this.matrix);
            return true;
        }
    }

    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    //view的触摸事件
    public boolean onTouch(View v, MotionEvent event) {

        // An event the tap detector handles returns here and never reaches the scale detector or
        // the drag code.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        this.scaleDetector.onTouchEvent(event);
        //多个手指的中心点
        float x = 0.0F;
        float y = 0.0F;
        int pointerCount = event.getPointerCount();//判断捕获多少个手指


        // Averaging all pointers means a multi-finger drag moves the image by the mean motion of
        // the fingers.
        for (int i = 0; i < pointerCount; ++i) {
            x += event.getX(i);
            //点击屏幕的多个手指叠加点x y 的值
            y += event.getY(i);
        }

        x /= pointerCount;
        y /= pointerCount;
        if (pointerCount != this.lastPointerCount) {
            this.dragging = false;
            this.lastTouchPoint.x = x;
            this.lastTouchPoint.y = y;
        }

        this.lastPointerCount = pointerCount;
        RectF rectF = this.getMatrixRectF();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When the image is wider than the view and not resting on a side edge, the parent
                // is asked not to intercept, so horizontal drags pan the image.
                if (rectF.width() > this.getWidth() && rectF.left != 0.0F && rectF.right != this.getWidth()) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting the count makes the first event of the next gesture set lastTouchPoint
                // afresh.
                this.lastPointerCount = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (rectF.width() > this.getWidth() && rectF.left != 0.0F && rectF.right != this.getWidth()) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                float dx = x - this.lastTouchPoint.x;
                float dy = y - this.lastTouchPoint.y;
                if (!this.dragging) {
                    //判断是否大于touchSlop--开始进行滑动
                    this.dragging = this.isBeyondTouchSlop(dx, dy);
                }

                if (this.dragging && this.getDrawable() != null) {
                    this.allowVerticalTranslate = true;
                    this.allowHorizontalTranslate = true;
                    if (rectF.width() < this.getWidth()) {
                        dx = 0.0F;
                        this.allowHorizontalTranslate = false;
                    }

                    if (rectF.height() < this.getHeight()) {
                        dy = 0.0F;
                        this.allowVerticalTranslate = false;
                    }

                    this.matrix.postTranslate(dx, dy);
                    this.clampImage();  //拖动时限制图片不留出边缘空白
                    this.setImageMatrix(this.matrix);
                }

                // Updated on every move, so each move translates by the distance since the
                // previous event.
                this.lastTouchPoint.x = x;
                this.lastTouchPoint.y = y;
        }

        // The event is always consumed, so the rest of the gesture keeps coming to this view.
        return true;
    }

    public void setOnSingClickListener(SingleClickListener singleClickListener) {
        this.singleClickListener = singleClickListener;
    }

    //逐帧缩放到目标倍数的动画
    private class ZoomAnimator implements Runnable {
        private float stepFactor;
        private float targetScale;
        //缩放中心
        private float focusX;
        private float focusY;

        public ZoomAnimator(float targetScale, float focusX, float focusY) {
            //目标放大的值
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;
            //通过这个判断我们执行动画的方向--变小还是变大
            if (ZoomImageView.this.getScale() < targetScale) {
                // The scale is multiplied by 1.07 per frame when growing and by 0.93 when
                // shrinking. Example: going from 1.0 to 2.0 takes 11 frames, since 1.07^10 is
                // about 1.967 and 1.07^11 is about 2.105.
                this.stepFactor = 1.07F;
            } else {
                this.stepFactor = 0.93F;
            }

        }

        public void run() {
            //调节缩放矩阵大小
            ZoomImageView.this.matrix.postScale(this.stepFactor, this.stepFactor, this.focusX, this.focusY);
            //布局位置
            ZoomImageView.this.centerImage();
            //重置矩阵变化
            ZoomImageView.this.setImageMatrix(ZoomImageView.this.matrix);
            float scale = ZoomImageView.this.getScale();
            // Growing ends once the scale reaches the target. Shrinking continues while the scale
            // is still above the target.
            if (this.stepFactor <= 1.0F || scale >= this.targetScale) {
                if (this.stepFactor < 1.0F && targetScale < scale) {
                    //仍在缩小且未到目标值 继续下一帧
                    postDelayed(this, 16);
                } else {
                    // This step rescales to exactly targetScale, for example 2.0 / 2.105, about
                    // 0.950, after the overshoot above.
                    float scaleFactor = targetScale / scale;//修正误差 精确缩放到目标值
                    matrix.postScale(scaleFactor, scaleFactor, focusX, focusY);//让矩阵做一次修复
                    centerImage();
                    setImageMatrix(matrix);
                    //动画执行结束
                    animating = false;
                }
            } else {
                //仍在放大且未到目标值 继续下一帧
                postDelayed(this, 16);
            }
        }
    }

    public interface SingleClickListener {
        void onClick();
    }
}
