/*
 * Callbacks for a layer bound to a host view of type M: attach and detach, two draw passes, size
 * and configuration changes, and touch events. Only touch interception returns a result.
 */
package com.ixsatix.videokit.template.widget;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public interface ILayer<M extends View> {

    void onAttach(M view);
    void onDraw(Canvas canvas);
    void dispatchDraw(Canvas canvas);
    void onDetach();
    void onSizeChanged(int width, int height, int oldw, int oldh);
    void onConfigurationChanged(Configuration newConfig);
    void onTouchEvent(MotionEvent event);
    boolean onInterceptTouchEvent(MotionEvent event);
}
