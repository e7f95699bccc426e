/*
 * A FrameLayout that, after setIsDispatch(true), reports every touch as consumed without passing
 * it to any child. Otherwise it dispatches normally, except that an ArrayIndexOutOfBoundsException
 * thrown during dispatch is printed and the event counted as consumed.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * - Description: 可拦截全部触摸事件、不再向子View分发的FrameLayout
 */
public class ManualFrameLayout extends FrameLayout {

    private boolean isDispatch = false;

    public ManualFrameLayout(Context context) {
        super(context);
    }

    public ManualFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ManualFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isDispatch) {
            return true;
        } else {
            try {
                return super.dispatchTouchEvent(ev);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                //分发异常时直接消费事件
                return true;
            }
        }
    }

    public void setIsDispatch(boolean isDispatch) {
        this.isDispatch = isDispatch;
    }
}
