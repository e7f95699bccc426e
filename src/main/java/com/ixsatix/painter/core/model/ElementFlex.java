/*
 * Holds per-element flex layout values, with flexBasis starting at -1 and margin as a list of
 * floats. Clone copies the margin list into a new one, so the copy's margins can change apart from
 * the original's.
 */
package com.ixsatix.painter.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ElementFlex implements Serializable, Cloneable {

    private int order;

    private float flexGrow;

    private float flexShrink;

    private float flexBasis = -1;

    private String alignSelf;

    private List<Float> margin;

    @Override
    public ElementFlex clone() throws CloneNotSupportedException {
        ElementFlex result = (ElementFlex) super.clone();
        if (margin != null) {
            result.margin = new ArrayList<>(margin);
        }
        return result;
    }

    public String getAlignSelf() {
        return alignSelf;
    }

    public float getFlexBasis() {
        return flexBasis;
    }

    public float getFlexGrow() {
        return flexGrow;
    }

    public float getFlexShrink() {
        return flexShrink;
    }

    /**
     * Creates an empty list on first access, so this never returns null. Callers can add margins
     * directly to the returned list, and those additions stay in this object.
     */
    public List<Float> getMargin() {
        if(margin==null){
            margin = new ArrayList<>();
        }
        return margin;
    }

    public int getOrder() {
        return order;
    }

}
