/*
 * A mutable rectangle stored as a top-left origin plus a size, converted to and from Android's
 * RectF (left, top, right, bottom) so the union can be done by the platform. Clone deep-copies
 * origin and size, so a copy can be changed without touching the source.
 */
package com.ixsatix.painter.editor.util;

import android.graphics.RectF;

import com.ixsatix.painter.core.geometry.FloatUtils;

import java.io.Serializable;

public class CGRect implements Serializable, Cloneable {

    public PointF origin;
    public SizeF size;

    public CGRect() {
        origin = new PointF(0, 0);
        size = new SizeF(0, 0);
    }

    public CGRect(PointF origin, SizeF size) {
        this.origin = origin;
        this.size = size;
    }


    /**
     * Both rectangles become RectF, RectF.union grows the first to cover the second, and the
     * result is converted back, e.g. (0,0,10,10) and (5,5,10,10) give origin (0,0), size (15,15);
     * neither argument is changed.
     */
    public static CGRect getCGRectUnion(CGRect rect1, CGRect rect2) {
        RectF unifyRect = rect1.toRectF();
        unifyRect.union(rect2.toRectF());
        return toCGRect(unifyRect);
    }


    public static CGRect toCGRect(RectF rect) {
        CGRect cg = new CGRect();
        cg.origin = new PointF(rect.left, rect.top);
        cg.size = new SizeF(rect.width(), rect.height());
        return cg;
    }


    /**
     * super.clone copies only the two references, so both are replaced with their own clones; null
     * fields stay null, and if an exception is caught its trace is printed and null is returned.
     */
    @Override
    public CGRect clone() {
        CGRect cacheRect = null;
        try {
            cacheRect = (CGRect) super.clone();
            if (this.origin != null) {
                cacheRect.origin = this.origin.clone();
            }
            if (this.size != null) {
                cacheRect.size = this.size.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cacheRect;
    }


    public float getCGRectGetMaxX() {
        return origin.x + size.width;
    }


    public float getCGRectGetMaxY() {
        return origin.y + size.height;
    }


    /**
     * Every one of the four values must be within FloatUtils tolerance of zero, unlike isEmpty,
     * which looks only at the size.
     */
    public boolean isCGRectZero() {
        return FloatUtils.isAlmostEqual(this.origin.x, 0f) &&
                FloatUtils.isAlmostEqual(this.origin.y, 0f) &&
                FloatUtils.isAlmostEqual(this.size.width, 0f) &&
                FloatUtils.isAlmostEqual(this.size.height, 0f);
    }


    /**
     * The comparison is strict and has no tolerance, so a negative width or height also counts as
     * empty.
     */
    public boolean isEmpty() {
        return this.size.width <= 0f || this.size.height <= 0f;
    }


    public void setEmpty() {
        this.origin.x = this.origin.y = 0f;
        this.size.width = this.size.height = 0f;
    }

    /**
     * RectF takes right and bottom edges, so each is origin plus size.
     */
    public RectF toRectF() {
        return new RectF(this.origin.x, this.origin.y, this.origin.x + this.size.width, this.origin.y + this.size.height);
    }


    @Override
    public String toString() {
        return "[ origin:" + origin.toString() + ", size:" + size.toString() + " ]";
    }
}
