/*
 * Stores an enable flag and x and y skew values for an element effect. All three fields are
 * primitives, so clone returns an independent copy through Object.clone, or null if that call
 * fails. toString prints the values in the same brace style as the other effect models.
 */
package com.ixsatix.painter.core.model;

import java.io.Serializable;

public class EffectSkew implements Serializable, Cloneable {

    private boolean enable;
    private float x;
    private float y;

    @Override
    public EffectSkew clone() {
        EffectSkew clone;
        try {
            clone = (EffectSkew) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            clone = null;
        }
        return clone;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return toStringBuilder().append(" }").toString();
    }

    protected StringBuilder toStringBuilder() {
        return new StringBuilder()
                .append("EffectSkew")
                .append(": { ")
                .append(" enable ").append(enable)
                .append(" x ").append(x)
                .append(" y ").append(y);
    }
}
