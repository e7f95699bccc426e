/*
 * An enable flag and an x, y shift, serializable; clone is a field copy, which is complete because
 * every field is primitive.
 */
package com.ixsatix.gdcanvasview.effects.model;

import java.io.Serializable;

/**
 * 偏移
 */
public class EffectOffset implements Serializable, Cloneable {
    /**
     * When false, the bounds computation ignores x and y.
     */
    private boolean enable;
    private float x;
    private float y;

    @Override
    public EffectOffset clone() {
        try {
            return (EffectOffset) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
