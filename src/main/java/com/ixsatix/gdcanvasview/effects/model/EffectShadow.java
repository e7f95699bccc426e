/*
 * Shadow settings on top of EffectShadowBase, which supplies the enable flag used by the bounds
 * computation. clone narrows the base clone to EffectShadow; the fields are a String, floats and a
 * boolean, so there are no nested objects to copy.
 */
package com.ixsatix.gdcanvasview.effects.model;

/**
 * 阴影或发光：颜色、偏移、模糊、扩展，inset 表示内阴影
 */
public class EffectShadow extends EffectShadowBase {
    private String color;
    private float offsetX;
    private float offsetY;
    /**
     * The bounds computation counts blur and spread only when positive and grows the shadow rect
     * by their sum, e.g. blur 6 and spread -2 grow it by 6.
     */
    private float blur;
    private float spread;
    /**
     * An inset shadow adds nothing to the drawn bounds.
     */
    private boolean inset;

    @Override
    public EffectShadow clone() {
        return (EffectShadow) super.clone();
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public float getBlur() {
        return blur;
    }

    public void setBlur(float blur) {
        this.blur = blur;
    }

    public float getSpread() {
        return spread;
    }

    public void setSpread(float spread) {
        this.spread = spread;
    }

    public boolean isInset() {
        return inset;
    }

    public void setInset(boolean inset) {
        this.inset = inset;
    }
}
