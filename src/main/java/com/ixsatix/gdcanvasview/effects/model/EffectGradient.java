/*
 * Gradient fill settings: a type string, an angle and a list of GradientLocation stops,
 * serializable and cloneable. clone gives the copy its own stop list.
 */
package com.ixsatix.gdcanvasview.effects.model;

import com.ixsatix.painter.core.model.GradientLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 渐变填充
 */
public class EffectGradient implements Serializable, Cloneable {
    private String type;
    private float angle;
    private List<GradientLocation> stops;

    @Override
    public EffectGradient clone() {
        try {
            EffectGradient clone = (EffectGradient) super.clone();
            if (stops != null) {
                // A new list holding each stop's clone, so adding or removing stops on the copy
                // leaves the original's list untouched; a null list stays null.
                clone.stops = new ArrayList<>();
                for (GradientLocation stop : stops) {
                    clone.stops.add(stop.clone());
                }
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public List<GradientLocation> getStops() {
        return stops;
    }

    public void setStops(List<GradientLocation> stops) {
        this.stops = stops;
    }
}
