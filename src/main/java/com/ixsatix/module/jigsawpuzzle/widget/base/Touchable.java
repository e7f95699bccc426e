/*
 * Contract for touch, click detection, outline, shadow and export drawing; BaseItem, being
 * abstract, implements only isClick and leaves the rest to subclasses.
 */
package com.ixsatix.module.jigsawpuzzle.widget.base;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

interface Touchable {

    //触摸事件
    boolean isClick();

    void onTouchUp(MotionEvent event);

    void onTouchDown(MotionEvent event);

    void onTouchMove(MotionEvent event);

    void setOutline(float size);

    void setShadow(float radius, float dx, float dy, int shadowColor);

    void drawTransformed(Canvas canvas, Matrix trasnsform);

}
