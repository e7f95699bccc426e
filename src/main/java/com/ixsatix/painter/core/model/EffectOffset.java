/*
 * Holds an enable flag and an x and y offset for an element effect. All fields are primitives, so
 * the shallow Object.clone copy is fully independent, and toString prints the three values for
 * debugging.
 */
package com.ixsatix.painter.core.model;

import java.io.Serializable;

public class EffectOffset implements Serializable, Cloneable {

    /**
     * 是否启用
     */
    private boolean enable;
    /**
     * X 轴上的偏移值
     */
    private float x;
    /**
     * Y 轴上的偏移值
     */
    private float y;

    /**
     * Returns null instead of throwing when Object.clone reports CloneNotSupportedException, so
     * callers that copy offsets should be ready for a null result.
     */
    @Override
    public EffectOffset clone() {
        EffectOffset clone;
        try {
            clone = (EffectOffset) super.clone();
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
                .append("EffectOffset")
                .append(": { ")
                .append(" enable ").append(enable)
                .append(" x ").append(x)
                .append(" y ").append(y);
    }
}
