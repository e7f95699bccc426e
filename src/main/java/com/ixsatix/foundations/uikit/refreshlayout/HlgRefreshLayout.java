/*
 * A SmartRefreshLayout with the same three constructors; its only change is in
 * superDispatchTouchEvent.
 */
package com.ixsatix.foundations.uikit.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 *  忽略 SmartRefreshLayout 分发触摸事件时抛出的 IllegalArgumentException
 */
public class HlgRefreshLayout extends SmartRefreshLayout {
    public HlgRefreshLayout(Context context) {
        super(context);
    }

    public HlgRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HlgRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean superDispatchTouchEvent(MotionEvent ev) {
        try {
            return super.superDispatchTouchEvent(ev);
        }catch (IllegalArgumentException e){
            return false;
        }
    }
}
