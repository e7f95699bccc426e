/*
 * A ViewPager for the preview page whose touch interception catches IllegalArgumentException and
 * returns false, so the gesture continues without a crash.
 */
package com.ixsatix.module.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 预览页 ViewPager：子 View 缩放时多点触控会让 ViewPager 抛出 IllegalArgumentException，这里吞掉
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event with the child rather than starting a page swipe.
            return false;
        }
    }
}
