/*
 * Holds a gradient's angle, its type string (checked against GradientType constants), a byLine
 * integer and an ordered list of color stops, and supports deep copies and value comparison. clone
 * gives the copy its own stop list holding a clone of each stop, so later edits to one side's
 * stops do not reach the other. valueEquals walks the stops in order through stopsEqual, which
 * hands each pair to GradientLocation.valueEquals.
 */
package com.ixsatix.painter.core.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GradientInfo implements Serializable, Cloneable {
    private float angle;
    /**
     * Defaults to linear, so isRadialType is false until setType stores the radial value.
     */
    private String type = GradientType.LINEAR;// 渐变方式
    private int byLine;
    private List<GradientLocation> stops;

    @Override
    public GradientInfo clone() {
        GradientInfo clone = null;
        try {
            clone = (GradientInfo) super.clone();
            if (stops != null) {
                // A new list is built here so the clone does not share the list with this
                // instance. Each stop is also cloned, so changing a stop's color or offset on one
                // side leaves the other alone. A null list stays null through the shallow copy.
                clone.stops = new ArrayList<>(stops.size());
                for (final GradientLocation gradientLocation : stops) {
                    clone.stops.add(gradientLocation.clone());
                }
            }
        } catch (final CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone does not throw here; the catch only
            // prints.
            e.printStackTrace();
        }

        return clone;
    }

    public float getAngle() {
        return angle;
    }

    public int getByLine() {
        return this.byLine;
    }

    public List<GradientLocation> getStops() {
        return stops;
    }

    public String getType() {
        return type;
    }

    public boolean hasStops() {
        return stops != null && !stops.isEmpty();
    }

    public boolean isRadialType() {
        return GradientType.RADIAL.equals(getType());
    }

    public void setAngle(final float angle) {
        this.angle = angle;
    }

    public void setByLine(final int byLine) {
        this.byLine = byLine;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up here.
     */
    public void setStops(final List<GradientLocation> stops) {
        this.stops = stops;
    }

    public void setType(final String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return toStringBuilder().append(" }").toString();
    }

    /**
     * The closing brace is left to toString, and the stops are not printed.
     */
    protected StringBuilder toStringBuilder() {
        return new StringBuilder().append("GradientInfo").append(": { ").append(" angle ").append(angle)
                .append(" type ").append(type).append(" byLine ").append(byLine);
    }

    /**
     * Compares angle, type and stops but not byLine, so two gradients that differ only in byLine
     * count as equal. The angle uses float ==, so NaN never matches. TextUtils.equals treats two
     * null types as equal.
     */
    public boolean valueEquals(final GradientInfo another) {
        if (another == null) return false;
        return getAngle() == another.getAngle() &&
                TextUtils.equals(getType(), another.getType()) &&
                stopsEqual(another.getStops());
    }

    private boolean stopsEqual(List<GradientLocation> another) {
        List<GradientLocation> stops = getStops();
        // The same reference, including both null, is equal, and exactly one null is not. Order
        // matters, so stops [a, b] and [b, a] are unequal.
        if (stops == another) return true;
        if (stops == null || another == null) return false;
        if (stops.size() != another.size()) return false;
        for (int i = 0; i < stops.size(); i++) {
            if (!stops.get(i).valueEquals(another.get(i))) return false;
        }
        return true;
    }
}
