/*
 * Adds pinch scaling and dragging to a ViewGroup. Touch events reach onTouchEvent. Events with
 * more than one pointer go to a ScaleGestureDetector, whose listener computes a scale clamped to
 * 0.5–1.5 and writes it to the target's scaleX and scaleY. Down, up and multi-pointer move events
 * also go to a ViewDragHelper2 built on the same target. Both paths share the scaling flag, which
 * decides whether the owning layout intercepts touches. When a pinch ends, its scale becomes the
 * base for the next pinch and the drag helper is asked to settle using the screen size.
 */
package com.nortavel.helper.widget.zoom;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.nortavel.helper.widget.util.MotionActions;

public class ZoomController {
    private float scale = 1.0f;
    /**
     * Scale in effect when the last pinch ended; each new pinch measures its change from this
     * value.
     */
    private float previousScale = 1.0f;
    /**
     * Set while a multi-pointer gesture is active; shouldInterceptTouchEvent returns it.
     */
    private boolean scaling = false;

    private Context context;

    private ViewGroup target;
    private ViewDragHelper2 dragHelper;
    private ScaleGestureDetector scaleDetector;

    private Point screenSize;

    protected ZoomController(ViewGroup target) {
        context = target.getContext();
        this.target = target;
        // dragCallback is a field initializer, so it is already assigned when this line runs.
        dragHelper = ViewDragHelper2.create(target, 1.0f, dragCallback);

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        // 获取屏幕大小，用于缩放
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenSize = new Point();
        // The size is read only once, here, and later passed to settleTo.
        wm.getDefaultDisplay().getSize(screenSize);
    }

    protected void dispatchTouch(View v, MotionEvent event, boolean scaling) {
        setScaling(scaling);
        if (event != null) {
            // The action is changed on a copy, so the caller's event keeps its own action; the
            // copy is recycled after use.
            MotionEvent motionEvent = MotionEvent.obtain(event);
            motionEvent.setAction(MotionEvent.ACTION_DOWN);
            onTouchEvent(motionEvent);
            motionEvent.recycle();
        }
    }

    protected void setScaling(boolean scaling) {
        this.scaling = scaling;
    }

    protected boolean isZoomed() {
        return false;
    }

    protected float getScale() {
        return scale;
    }

    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // 拖动状态设为空闲
            dragHelper.setDragState(0);
            float scaleGap = 500.0f;
            float preSpan = scaleGestureDetector.getPreviousSpan();
            float currentSpan = scaleGestureDetector.getCurrentSpan();
            // 计算缩放比率，
            // span如果缩小，则缩小，若增大则放大
            // scale的大小范围控制在0.5-1.5
            if (currentSpan < preSpan) {
                // Both branches equal previousScale + (currentSpan - preSpan) / 500, e.g. 1.0 with
                // spans 400 → 650 gives 1.0 + 250/500 = 1.5.
                scale = previousScale - (preSpan - currentSpan) / scaleGap;
            } else {
                scale = previousScale + (currentSpan - preSpan) / scaleGap;
            }
            // E.g. 1.7 becomes 1.5 and 0.3 becomes 0.5.
            scale = Math.max(0.5f, Math.min(1.5f, scale));
            Log.e("DragScaleDetector", "onScale, [" + scale + "], [previousSpan:" + preSpan + "], [currentSpan:" + currentSpan + "]");
            // A clamped 0.5 or an exact 1.0 is not written, so the view keeps the scale it last
            // had.
            if (scale > 0.5f && scale <= 1.5 && scale != 1.0f) {
                target.setScaleX(scale);
                target.setScaleY(scale);
            }
            // Returning false leaves the event unhandled, so the detector keeps the span from when
            // scaling began as the previous span, and the change is measured across the whole
            // pinch.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            // 拖动状态设为空闲
            dragHelper.setDragState(0);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            // 保存本次的scale
            previousScale = scale;
            // The settle step gets the saved scale and the screen size.
            dragHelper.settleTo(screenSize, previousScale);
            Log.e("DragScaleDetector", "onScaleEnd");
            // 拖动状态设为归位中
            dragHelper.setDragState(2);
            // Clearing the flag stops the layout from intercepting further events.
            setScaling(false);
        }
    }

    private void processTouchEvent(MotionEvent event) {
        try {
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
            // Exceptions from the drag helper are only printed, so touch handling carries on.
            e.printStackTrace();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        final int pointerCount = event.getPointerCount();
        final int action = event.getAction();
        final int actionMasked = action & MotionEvent.ACTION_MASK;
        Log.e("DragScaleDetector", "onTouchEvent, pointerCount:" + pointerCount + ", action:" + MotionActions.actionName(actionMasked));
        boolean b = true;
        // 多点触摸执行scaleDetector判断
        // 单点触摸不经过scaleDetector，因为scaleDetector无法响应单点
        if (pointerCount > 1) {
            setScaling(true);
            // b takes the detector's result; for single-pointer events it stays true.
            b = scaleDetector.onTouchEvent(event);
        } else {
            setScaling(false);
        }
        // scaleDetector检测是否满足缩放要求
        if (b) {
            // Other masked actions, such as pointer down, pointer up and cancel, are not forwarded
            // to the drag helper.
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    processTouchEvent(event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // 仅多指移动时交给dragHelper处理
                    if (pointerCount > 1) {
                        processTouchEvent(event);
                    }
                    break;
            }
        }
        // Always true, so the layout keeps receiving the rest of the gesture.
        return true;
    }

    // 拦截事件
    protected boolean shouldInterceptTouchEvent(MotionEvent event) {
        Log.e("DragScaleDetector", "shouldInterceptTouchEvent, drag:" + dragHelper.shouldInterceptTouchEvent(event) + ", scale:" + scaling);
        // Children keep getting events unless a multi-pointer gesture has set the flag.
        return scaling;
    }

    private ViewDragHelper2.Callback dragCallback = new ViewDragHelper2.Callback() {


        @Override
        public int orderedChildIndex(int index) {
            return super.orderedChildIndex(index);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            Log.e("DragScaleDetector", "clampViewPositionHorizontal, left:" + left);
            // Positions come back unchanged, so dragging has no bounds on either axis.
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            Log.e("DragScaleDetector", "clampViewPositionVertical, top:" + top);
            return top;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            Log.e("DragScaleDetector", "onViewReleased");
            setScaling(false);
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            Log.e("DragScaleDetector", "tryCaptureView, pointerId:" + pointerId);
            // Any child can be captured, whatever pointer touched it.
            return true;
        }
    };
}
