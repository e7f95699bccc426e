/*
 * ViewPager that lets its own paging see a move only when the step since the previous event is at
 * least as horizontal as vertical and under 40 degrees from horizontal. Steeper moves are not
 * intercepted, so children such as a vertical list keep them. If they reach onTouchEvent, they are
 * consumed without paging. Both methods share lastX and lastY in raw screen coordinates and update
 * them on every move.
 */
package com.pelvivia.pelvivia.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    /**
     * Raw screen coordinates of the previous move. They are set on each down and updated on moves,
     * so a gesture's first move is measured against the point where it went down.
     */
    int lastX = -1;
    int lastY = -1;

    /**
     * Degrees from the horizontal; moves at this angle or steeper are not paged.
     */
    private static final int DEFAULT_ANGLE = 40;
    private static final String TAG = "CustomViewPager";

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    /**
     * 处理几种可能的情况
     * 1. 在水平方向上滑动，事件有限拦截自己消化
     * 2. 在垂直方向上滑动，没有viewpager能消化，事件继续下发，造成列表滚动
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        int x = (int) motionEvent.getRawX();
        int y = (int) motionEvent.getRawY();

        // The action is not masked, so multi-pointer actions carrying an index go to the default
        // branch.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = 0;
                int deltaY = 0;
                deltaX += Math.abs(x - lastX);
                deltaY += Math.abs(y - lastY);
                // 计算倾斜角度
                float a = Math.abs(x - lastX);
                float b = Math.abs(y - lastY);
                // Angle of this step from horizontal. For example, a step of 30 by 10 gives
                // asin(10/31.6) ≈ 18°, which pages, while 20 by 20 gives 45°, which does not. A
                // step of 0 by 0 produces NaN, which Math.round turns into 0, so that step is
                // passed on.
                int angle = Math.round((float) (Math.asin(b / Math.sqrt(a * a + b * b)) / Math.PI * 180));

                // Each move is then measured against the previous move rather than the gesture's
                // start.
                lastX = x;
                lastY = y;

                if (deltaX >= deltaY) {
                    if (angle < DEFAULT_ANGLE) {
                        return super.onInterceptTouchEvent(motionEvent);
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            case MotionEvent.ACTION_UP:
                break;
            default:
                return super.onInterceptTouchEvent(motionEvent);
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // ACTION_DOWN does not record a point here; it relies on onInterceptTouchEvent having
        // stored it for the same gesture.
        int x = (int) motionEvent.getRawX();
        int y = (int) motionEvent.getRawY();

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = 0;
                int deltaY = 0;
                deltaX += Math.abs(x - lastX);
                deltaY += Math.abs(y - lastY);
                // 计算倾斜角度
                float a = Math.abs(x - lastX);
                float b = Math.abs(y - lastY);
                int angle = Math.round((float) (Math.asin(b / Math.sqrt(a * a + b * b)) / Math.PI * 180));
                lastX = x;
                lastY = y;
                if (deltaX >= deltaY) {
                    if (angle < DEFAULT_ANGLE) {
                        return super.onTouchEvent(motionEvent);
                    } else {
                        // Steep moves are claimed but never reach ViewPager, so the pager neither
                        // scrolls nor passes them back.
                        return true;
                    }
                } else {
                    return true;
                }
            case MotionEvent.ACTION_UP:
                break;
            default:
                return super.onTouchEvent(motionEvent);
        }
        return super.onTouchEvent(motionEvent);
    }
}
