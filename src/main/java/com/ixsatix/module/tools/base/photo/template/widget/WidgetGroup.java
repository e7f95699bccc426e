/*
 * Lays child widgets side by side in a white rounded bar with a triangular pointer and dividers,
 * and passes a click to the child under it. Children are added first, since addChild grows the
 * bar; setPosition or setPositionArrowAt then places them and rebuilds the arrow, so setArrowUp
 * must come before. onClick reuses the point saved by the last contains call, which
 * Widget.onClick(x, y) makes first.
 */
package com.ixsatix.module.tools.base.photo.template.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class WidgetGroup extends Widget {

    private List<Widget> children = new ArrayList<>();

    private RectF bounds;

    private Paint fillPaint;

    private Paint strokePaint;

    private Path arrowPath;

    boolean arrowUp;

    public WidgetGroup() {
        bounds = new RectF();

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(Color.WHITE);

        arrowPath = new Path();

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#99555555"));
    }

    @Override
    public void layout() {

    }

    @Override
    public void setPosition(float x, float y) {
        bounds.offsetTo(x, y);

        float widgetWidth = 0;
        Widget widget;
        int counts = children.size();

        // Equal slots for all children; with none, the division gives NaN but the loop never runs.
        widgetWidth = getWidth() / counts;

        for (int i = 0; i < counts; ++i) {
            widget = children.get(i);
            widget.setPosition(x + i * widgetWidth, y);
        }

        arrowPath.reset();

        float arrowY, baseY, arrowX;
        // A 40-wide, 20-tall triangle with its apex at the bar's centre; the base sits 1 pixel
        // inside the bar so it overlaps the background.
        if (arrowUp) {
            arrowX = bounds.centerX();
            baseY = bounds.top + 1;
            arrowY = baseY - 20;

            arrowPath.moveTo(arrowX, arrowY);
            arrowPath.lineTo(arrowX + 20, baseY);
            arrowPath.lineTo(arrowX - 20, baseY);
        } else {
            arrowX = bounds.centerX();
            baseY = bounds.bottom - 1;
            arrowY = baseY + 20;
            arrowPath.moveTo(arrowX, arrowY);
            arrowPath.lineTo(arrowX + 20, baseY);
            arrowPath.lineTo(arrowX - 20, baseY);
        }


        arrowPath.close();
    }

    /**
     * As setPosition, but the arrow apex goes at canvas x newPosition instead of the centre.
     */
    public void setPositionArrowAt(float x, float y, float newPosition) {
        bounds.offsetTo(x, y);

        float widgetWidth = 0;
        Widget widget;
        int counts = children.size();

        widgetWidth = getWidth() / counts;

        for (int i = 0; i < counts; ++i) {
            widget = children.get(i);
            widget.setPosition(x + i * widgetWidth, y);
        }

        arrowPath.reset();


        float arrowY = 0, baseY = 0, arrowX = 0;
        if (arrowUp) {
            baseY = bounds.top + 1;
            arrowX = newPosition;
            arrowY = baseY - 20;

            arrowPath.moveTo(arrowX, arrowY);
            arrowPath.lineTo(arrowX + 20, baseY);
            arrowPath.lineTo(arrowX - 20, baseY);
        } else {
            baseY = bounds.bottom - 1;
            arrowX = newPosition;
            arrowY = baseY + 20;
            arrowPath.moveTo(arrowX, arrowY);
            arrowPath.lineTo(arrowX + 20, baseY);
            arrowPath.lineTo(arrowX - 20, baseY);
        }

        arrowPath.close();
    }

    public void addChild(Widget child) {
        children.add(child);

        // The right edge grows by the child's width while the bottom comes from this child's
        // height alone; two 70 by 50 children from the origin give a 140 by 50 bar.
        float width = bounds.left + bounds.width() + child.getWidth();
        float height = bounds.top + child.getHeight();

        bounds.set(bounds.left, bounds.top, width, height);
    }

    public void setArrowUp(boolean arrowUp) {
        this.arrowUp = arrowUp;
    }

    @Override
    public float getWidth() {
        return bounds.width();
    }

    @Override
    public float getHeight() {
        return bounds.height();
    }

    @Override
    public float getExtent() {
        return 0;
    }

    @Override
    public float getLeft() {
        return 0;
    }

    @Override
    public float getTop() {
        return 0;
    }

    @Override
    public void onDraw(Canvas c) {
        c.drawRoundRect(bounds, 5, 5, fillPaint);

        for (Widget widget: children
        ) {
            widget.draw(c);
        }

        c.drawPath(arrowPath, fillPaint);

        // From index 1, each later child gets a divider at its getLeft, from getTop down by
        // getExtent.
        for (int i = 1; i < children.size(); ++i) {
            c.drawLine(children.get(i).getLeft(), children.get(i).getTop(), children.get(i).getLeft(), children.get(i).getTop() + children.get(i).getExtent(), strokePaint);
        }
    }

    private float lastX, lastY;

    @Override
    public boolean contains(float x, float y) {
        //保存最后点击的位置
        lastX = x;
        // Saved for onClick, which receives no coordinates.
        lastY = y;

        return bounds.contains(x, y);
    }

    public void clear() {
        // Bounds go to zero at the origin, so the next addChild starts a new bar there.
        bounds.setEmpty();
        children.clear();
    }

    @Override
    public void onClick() {
        for (Widget widget : children) {

            // Only the first child containing the point fires.
            if (widget.onClick(lastX, lastY)) {
                break;
            }
        }
    }
}
