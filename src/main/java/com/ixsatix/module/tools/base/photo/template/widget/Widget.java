/*
 * Base type for canvas widgets: draw runs layout and then onDraw, and onClick(x, y) fires the
 * no-argument onClick only when contains accepts the point.
 */
package com.ixsatix.module.tools.base.photo.template.widget;

import android.graphics.Canvas;

public abstract class Widget {

    abstract public void layout();

    public void draw(Canvas c) {
        layout();
        onDraw(c);
    }

    abstract public float getWidth();
    abstract public float getHeight();
    abstract public float getExtent();
    abstract public float getLeft();
    abstract public float getTop();

    abstract public void onDraw(Canvas c);

    abstract public boolean contains(float x, float y);

    // 点中时触发点击并返回true
    public boolean onClick(float x, float y) {
        if (contains(x, y)) {
            onClick();
            return true;
        }
        return false;
    }

    abstract public void onClick();

    abstract public void setPosition(float x, float y);
}
