/*
 * A FrameLayout that hands its touch handling to a ZoomController built on itself, so the whole
 * layout is scaled and dragged. The controller decides interception and touch results, and
 * Zoomable calls go to it unchanged.
 */
package com.nortavel.helper.widget.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class ZoomLayout extends FrameLayout implements Zoomable {
    private ZoomController zoomController = null;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initController(context);
    }

    private void initController(Context context) {
        // Every constructor reaches this call through the three-argument one, so the controller is
        // set before any touch arrives.
        zoomController = new ZoomController(this);
    }

    @Override
    public void dispatchTouch(View v, MotionEvent event, boolean scaling) {
        zoomController.dispatchTouch(v, event, scaling);
    }

    @Override
    public boolean isZoomed() {
        return zoomController.isZoomed();
    }

    @Override
    public float getScale() {
        return zoomController.getScale();
    }

    // 拦截事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Super's result is discarded; only the controller's scaling flag decides interception.
        super.onInterceptTouchEvent(event);
        return zoomController.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return zoomController.onTouchEvent(event);
    }
}
