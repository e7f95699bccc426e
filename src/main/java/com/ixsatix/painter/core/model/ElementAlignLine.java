/*
 * Holds the two end points of an alignment line. The constructor keeps the given PointF objects
 * rather than copying them, so changing those points afterwards moves the line.
 */
package com.ixsatix.painter.core.model;

import android.graphics.PointF;

import java.io.Serializable;

public class ElementAlignLine implements Serializable, Cloneable {

    private PointF start;
    private PointF stop;

    public ElementAlignLine(PointF start, PointF stop) {
        this.start = start;
        this.stop = stop;
    }

    public PointF getStart() {
        return start;
    }

    public PointF getStop() {
        return stop;
    }
}
