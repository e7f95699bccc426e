/*
 * An EditText meant to sit inside a scrolling parent. While its own text can scroll, it tells the
 * parent not to intercept touches. It hands the gesture back when the text reaches its top or
 * bottom, or when a drag passes touchSlop without the text scrolling. dispatchTouchEvent resets
 * the per-gesture state at each ACTION_DOWN. onMeasure computes the bottom scroll limit that
 * onScrollChanged checks.
 */
package com.ixsatix.foundations.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class ScrollEditText extends EditText {
    /**
     * Measured in raw pixels, so it is not scaled by screen density.
     */
    private final int touchSlop = 20;
    private boolean reachedEdge = false;
    private boolean scrolled = false;
    private float startY = 0;
    /**
     * The largest vertical scroll of the text. It is recomputed at each measure.
     */
    private int maxScrollY;

    public ScrollEditText(Context context) {
        this(context, null);
    }

    public ScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            reachedEdge = false;
            scrolled = false;
            startY = 0;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The text layout height plus padding, minus the view height. For example, 500 + 20 - 300
        // gives 220. The limit is 0 or less when the text fits.
        maxScrollY = getLayout().getHeight() +
                getTotalPaddingTop() +
                getTotalPaddingBottom() -
                getMeasuredHeight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        scrolled = true;
        // The test is exact equality, so an edge counts as reached only when the scroll lands on 0
        // or maxScrollY. After that the parent may intercept for the rest of the gesture.
        if (t == maxScrollY || t == 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
            reachedEdge = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (!reachedEdge) {
            // Repeated on every event until an edge is reached, so the parent cannot take the
            // gesture while the text scrolls.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // 0 marks "not set yet". The first MOVE of a gesture records the raw position.
            if (startY == 0) {
                startY = event.getRawY();
            }
            // When the finger has moved more than 20 px but the text has not scrolled, as when the
            // text fits, the parent gets the gesture back.
            if (Math.abs(startY - event.getRawY()) > touchSlop && !scrolled) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return handled;
    }
}
