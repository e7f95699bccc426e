/*
 * Displays a drawable that can be pinch-zoomed and, once zoomed past its fitted size, dragged with
 * two fingers. When an image loads, the drawable is fitted to the view with an initial scale that
 * also becomes the zoom-out floor, centred through the shared currentMatrix, and the resulting
 * translation and scale are reported to transformListener. Each touch goes to a scroll detector,
 * then to a scale detector when scaling is enabled, then to the onDoTouchEvent hook. The detectors
 * exist only after onImageSetup has run. After every pan or scale step, adjustImagePosition pulls
 * the image back so it covers the view or sits centred in it.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.view;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * @Description: 支持手势缩放和拖拽的视图
 */
public class GestureScaleImageView extends TransformImageView {
    private static final String TAG = "GestureScaleImageView";
    // 初始缩放值
    private float initScale = 1f;
    // 最大缩放值
    private float maxScale = 10f;
    // 最小缩放值
    private float minScale = initScale;
    // 是否开启缩放手势
    private boolean scaleEnabled = true;

    /**
     * When true, the scroll and scale callbacks both return without moving the image; being
     * protected, subclasses can set it.
     */
    protected boolean gestureLocked = false;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public GestureScaleImageView(Context context) {
        this(context, null);
    }

    public GestureScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initGestureDetectors() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!gestureLocked) {
                    // Panning needs exactly two pointers and a scale above initScale, so a fitted
                    // image cannot be dragged; the distances are negated because GestureDetector
                    // reports them as previous position minus current.
                    if (e2.getPointerCount() == 2 && getCurrentScale() > initScale) {
                        // 手势判断，有两个指头触摸屏幕，才进行方法的进一步处理
                        GestureScaleImageView.this.translateImage(-distanceX, -distanceY);
                        adjustImagePosition();
                    }
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    /**
     * 调整图片移动之后的位置
     * 校正移动之后视图容器没有填满的情况
     */
    private void adjustImagePosition() {
        // Uses the image's current on-screen bounds. On an axis where the image covers the view,
        // any gap at either edge is closed. On an axis where the image is smaller than the view,
        // the centring step below replaces that delta.
        RectF imageRect = getCurrentMatrixRectF();
        float deltaX = 0, deltaY = 0;
        // 下面进行一个是否越界的检测，主要是当移动开始后，没有充满整个空间的时候进行的校正工作
        if (imageRect.width() >= viewWidth) {
            // a.左边有空白
            if (imageRect.left > 0) {
                deltaX = -imageRect.left;
            }
            // b.右边有空白
            if (imageRect.right < viewWidth) {
                deltaX = viewWidth - imageRect.right;
            }
        }
        if (imageRect.height() >= viewHeight) {
            // c.上边有空白
            if (imageRect.top > 0) {
                deltaY = -imageRect.top;
            }
            // d.下边有空白
            if (imageRect.bottom < viewHeight) {
                deltaY = viewHeight - imageRect.bottom;
            }
        }
        if (imageRect.width() < viewWidth) {
            // 宽度不足时水平居中
            float i = viewWidth / 2 - imageRect.right + imageRect.width() / 2;
            deltaX = i;
        }
        if (imageRect.height() < viewHeight) {
            // 高度不足时垂直居中
            float i = viewHeight / 2 - imageRect.bottom + imageRect.height() / 2;
            deltaY = i;
        }
        Log.d(TAG, "deltaX = " + deltaX + " , deltaY = " + deltaY);
        translateImage(deltaX, deltaY);
    }

    /**
     * 初始化支持矩阵变换的缩放ImageView
     *
     * @param drawable 初始化所需要的图片
     */
    private void setInitImageScale(Drawable drawable) {
        // 获取图片宽度
        float dw = drawable.getIntrinsicWidth();
        // 获取图片高度
        float dh = drawable.getIntrinsicHeight();
        // 获取初始化的缩放值
        float scale = 1f;
        // 按比例缩小图片适应容器高度
        if (dh > viewHeight && dw < viewWidth) {
            //处理高度较高的，长图
            scale = viewHeight * 1f / dh;
        }
        // 按比例缩小图片适应容器宽度
        if (dw > viewWidth && dh < viewHeight) {
            //处理宽度较宽的
            scale = viewWidth * 1f / dw;
        }
        // 1.处理体积过大的图片 长宽都大于容器大小
        // 2.处理体积过小的图片 长宽都小于容器大小
        if ((dw > viewWidth && dh > viewHeight) || (viewWidth > dw && viewHeight > dh)) {
            // 图片按比例缩放,使用这个缩放值来初始化矩阵
            scale = Math.min(viewWidth * 1f / (dw), viewHeight * 1f / (dh));
        }

        // Example of the choice above: a 2000x1000 image in a 1000x1000 view exceeds both sides,
        // so scale is min(0.5, 1.0) = 0.5; an image that exceeds one side while exactly matching
        // the other keeps scale 1.
        initScale = scale;
        // Resetting minScale here overrides any value passed to setMinScale each time an image
        // loads.
        minScale = initScale;
        Log.d(TAG, "setInitImageScale: mInitScale: " + initScale);
        // 针对初始化的图片，一开始是放在容器的中心，因此进行一个位移
        currentMatrix.reset();
        // 移动到容器中心
        currentMatrix.postTranslate((viewWidth - dw) / 2, (viewHeight - dh) / 2);
        // 缩放，缩放中心是容器的中心
        currentMatrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
        // Translating first puts the drawable's centre on the view centre, and scaling about that
        // same point keeps it there, so the image ends up fitted and centred.
        setImageMatrix(currentMatrix);
    }

    //----------------------------------------override-----------------------------------

    /**
     * 初始化手势检测
     */
    @Override
    protected void onImageSetup() {
        super.onImageSetup();
        initGestureDetectors();
    }

    @Override
    protected void onImageLoaded() {
        super.onImageLoaded();
        /*
         * 按图片与控件的宽高初始化缩放，并将图片居中
         */
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        setInitImageScale(drawable);
        // 通知监听器当前的位移和缩放
        if (transformListener != null) {
            transformListener.onTranslate(getCurrentTransX(), getCurrentTransY());
            transformListener.onScale(getCurrentScale());
        }
    }

    /**
     * 获取初始缩放大小
     */
    public float getInitScale() {
        return initScale;
    }

    /**
     * 供子类处理触摸事件
     */
    protected void onDoTouchEvent(MotionEvent event) {

    }

    /**
     * 开启缩放时将事件交给缩放手势检测
     */
    protected void onScaleEvent(MotionEvent event) {
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Without a drawable the event is left to other views; otherwise every event is consumed.
        if (getDrawable() == null) {
            return false;
        }
        // An IllegalArgumentException from any of the three handlers is printed and swallowed, and
        // the event still counts as handled.
        try {
            gestureDetector.onTouchEvent(event);
            onScaleEvent(event);
            onDoTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 缩放手势的实现
     * 主要是通过matrix的缩放功能来实现
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (!gestureLocked) {
                // The factor is the span ratio since the previous scale event. A step is applied
                // whole or not at all, so at scale 9.5 a factor of 1.1 (giving 10.45) is dropped
                // under the default maxScale of 10 rather than clamped.
                float scaleFactor = detector.getScaleFactor();
                Log.d(TAG, "onScale: scaleFactor = " + scaleFactor + " CurrentScale = " + getCurrentScale());
                // 图片缩小的时候 scaleFactor < 1，放大的时候 scaleFactor > 1
                //新过来的scale值，大于本体的值，才需要放大
                if (scaleFactor > 1 && getCurrentScale() * scaleFactor <= maxScale) {
                    //这里的焦点位置，多点触摸是可能变化的
                    scaleImage(scaleFactor, detector.getFocusX(), detector.getFocusY());
                    //缩小的，一直缩小到最小缩放值
                } else if (scaleFactor < 1.0f && getCurrentScale() * scaleFactor >= minScale) {
                    scaleImage(scaleFactor, detector.getFocusX(), detector.getFocusY());
                }
                // Runs after every scale event, applied or not, because scaling about the fingers'
                // focus can open gaps at the edges.
                adjustImagePosition();
            }
            // Returning true makes the detector measure the next factor from this event's span, so
            // rejected steps are discarded rather than accumulated.
            return true;
        }
    }

    //------------------------------------public method-----------------------------------------------------------------

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setScaleEnabled(boolean scale) {
        this.scaleEnabled = scale;
    }

}
