package com.ixsatix.painter.editor.util;

import java.io.Serializable;

/**
 * Serializable point with public coordinates, the counterpart of SizeF in CGRect.
 */
public class PointF implements Serializable, Cloneable {

    public float x;
    public float y;

    public PointF() {
        this(0, 0);
    }

    public PointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Protected, like SizeF.clone; CGRect.clone in this package reaches it.
     */
    @Override
    protected PointF clone() throws CloneNotSupportedException {
        return (PointF) super.clone();
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
