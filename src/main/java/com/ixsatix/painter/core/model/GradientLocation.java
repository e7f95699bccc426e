/*
 * Holds one gradient stop, a color string and a float offset, with a shallow clone and a value
 * comparison that GradientInfo uses for its own stop lists.
 */
package com.ixsatix.painter.core.model;

import android.text.TextUtils;

import java.io.Serializable;

public class GradientLocation implements Serializable,Cloneable{
    private String color;
    private float offset;

    public GradientLocation() {
    }

    public GradientLocation(String color, float offset) {
        this.color = color;
        this.offset = offset;
    }

    /**
     * The only fields are a String and a float, so the shallow copy from Object.clone already
     * shares no mutable state.
     */
    @Override
    public GradientLocation clone() {
        GradientLocation clone = null;
        try {
            clone = (GradientLocation) super.clone();
        } catch (final CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return clone;
    }

    public String getColor() {
        return color;
    }

    public float getOffset() {
        return offset;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    @Override
    public String toString() {
        return toStringBuilder().append(" }").toString();
    }

    protected StringBuilder toStringBuilder() {
        return new StringBuilder()
                .append("GradientLocation").append(": { ")
                .append(" color ").append(color)
                .append(" offset ").append(offset);
    }

    /**
     * Two stops match when TextUtils.equals finds the colors equal, which includes both null, and
     * float == finds the offsets equal. For example 0.5 and 0.5 match, but a NaN offset never
     * does.
     */
    public boolean valueEquals(final GradientLocation another) {
        if (another == null) return false;
        return TextUtils.equals(getColor(), another.getColor()) &&
                getOffset() == another.getOffset();
    }
}
