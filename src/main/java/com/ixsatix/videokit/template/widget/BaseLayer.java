/*
 * Base for layers that draw and handle touches for a host view. Every lifecycle, draw and touch
 * callback is an empty hook for subclasses to override, while the context, invalidation and
 * geometry calls are passed straight to the host given to the constructor.
 */
package com.ixsatix.videokit.template.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * 描述：基本布局
 */
public abstract class BaseLayer<T extends View> implements ILayer<T> {

    /**
     * 父 View
     */
    private T mView;

    /**
     * The host is kept for the layer's whole lifetime. Each forwarding method below dereferences
     * it, so a null host makes them throw NullPointerException.
     */
    public BaseLayer(T v) {
        mView = v;
    }

    @Override
    public void onAttach(T t) {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onDraw(Canvas canvas) {

    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {

    }

    @Override
    public void dispatchDraw(Canvas canvas) {

    }

    @Override
    public void onTouchEvent(MotionEvent event) {

    }

    /**
     * Returning false means a layer never takes a gesture away from the host unless a subclass
     * overrides this.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    public Context getContext() {
        return mView.getContext();
    }

    public void invalidate() {
        mView.invalidate();
    }

    /**
     * Unlike invalidate, this may be called off the UI thread; the redraw is queued on the host's
     * message loop.
     */
    public void postInvalidate() {
        mView.postInvalidate();
    }

    public T getview() {
        return mView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    public final int getWidth() {
        return mView.getWidth();
    }

    public final int getHeight() {
        return mView.getHeight();
    }

    public final int getLeft() {
        return mView.getLeft();
    }

    public final int getRight() {
        return mView.getRight();
    }

    public final int getTop() {
        return mView.getTop();
    }

    public final int getBottom() {
        return mView.getBottom();
    }

}
