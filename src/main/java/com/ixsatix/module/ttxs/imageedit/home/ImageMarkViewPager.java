package com.ixsatix.module.ttxs.imageedit.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the editor's pages (one page per image). Swiping between pages can be turned off while
 * a menu edits the current page.
 */
public class ImageMarkViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public ImageMarkViewPager(Context context) {
        super(context);
    }

    public ImageMarkViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
