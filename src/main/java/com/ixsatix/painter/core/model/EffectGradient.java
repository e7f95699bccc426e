/*
 * Describes a gradient fill as a type string, an angle, a byLine flag and a list of
 * GradientLocation stops. EffectFilling holds one and copies it through clone, which rebuilds the
 * stop list so the copy can be edited apart from the original.
 */
package com.ixsatix.painter.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EffectGradient implements Serializable, Cloneable {

    /**
     * 线性渐变连线标示
     */
    private boolean byLine;

    /**
     * 梯渐变角度
     */
    private float angle;

    /**
     * 渐变类型
     */
    private String type;

    /**
     * 渐变位置值
     */
    private List<GradientLocation> stops;

    /**
     * Builds a new list and clones each stop into it, so adding, removing or editing stops on the
     * copy leaves the source untouched. Every entry must be non-null, because clone is called on
     * each one. Returns null if Object.clone fails.
     */
    @Override
    public Object clone() {
        EffectGradient clone = null;
        try {
            clone = (EffectGradient) super.clone();
            if (stops != null) {
                clone.stops = new ArrayList<>(stops.size());
                for (GradientLocation location : stops) {
                    clone.stops.add(location.clone());
                }
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    public float getAngle() {
        return angle;
    }

    public boolean getByLine() {
        return byLine;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this gradient. setStops
     * likewise keeps the caller's list without copying it.
     */
    public List<GradientLocation> getStops() {
        return stops;
    }

    public String getType() {
        return type;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setByLine(boolean byLine) {
        this.byLine = byLine;
    }

    public void setStops(List<GradientLocation> stops) {
        this.stops = stops;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return toStringBuilder().append(" }").toString();
    }

    protected StringBuilder toStringBuilder() {
        return new StringBuilder()
                .append("EffectGradient")
                .append(": { ")
                .append(" byLine ").append(byLine)
                .append(" angle ").append(angle)
                .append(" type ").append(type)
                .append(" stops ").append(stops == null ? "" : stops.toString());
    }
}
