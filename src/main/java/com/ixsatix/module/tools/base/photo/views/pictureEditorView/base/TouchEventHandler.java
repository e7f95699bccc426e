/*
 * Touch-phase and size hooks that AbstractBaseView's onTouchEvent and layout code call;
 * onTouchEvent returns each touch hook's boolean result.
 */
package com.ixsatix.module.tools.base.photo.views.pictureEditorView.base;

import android.view.MotionEvent;

public interface TouchEventHandler {
    boolean onTouchDown(MotionEvent motionEvent);

    boolean onTouchMove(MotionEvent motionEvent);

    boolean onTouchUp(MotionEvent motionEvent);

    void onSizeChanged(int w, int h);
}
