/*
 * Holds a selectable color choice made of a color string and a line effect. getLineEffect
 * substitutes "solidColor" when no effect is set, and isTheSame compares beans by color plus that
 * effective effect, ignoring the selection flag.
 */
package com.ixsatix.module.ttxs.imageedit.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ColorBean implements Selectable, Serializable {
    private String color;
    private String lineEffect;
    private boolean isSelected;

    public ColorBean() {
    }

    public ColorBean(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public String getLineEffect() {
        // Null and empty both fall back to "solidColor", so a bean with no effect matches one
        // whose effect is explicitly "solidColor".
        return TextUtils.isEmpty(lineEffect) ? "solidColor" : lineEffect;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public boolean isTheSame(ColorBean codeBean) {
        if (codeBean == null) {
            return false;
        }
        return TextUtils.equals(color, codeBean.getColor())
                && TextUtils.equals(getLineEffect(), codeBean.getLineEffect());
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setLineEffect(String lineEffect) {
        this.lineEffect = lineEffect;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
