/*
 * Holds sixteen public float fields named a1 through d4, all starting at 0. Clone copies them
 * through Object.clone, giving a fully independent copy, and returns null if that call throws.
 */
package com.ixsatix.painter.core.model;

import java.io.Serializable;

public final class ElementTransform3D implements Serializable, Cloneable {

    public float a1;
    public float a2;
    public float a3;
    public float a4;
    public float b1;
    public float b2;
    public float b3;
    public float b4;
    public float c1;
    public float c2;
    public float c3;
    public float c4;
    public float d1;
    public float d2;
    public float d3;
    public float d4;

    @Override
    public Object clone() {
        ElementTransform3D copy;
        try {
            copy = (ElementTransform3D) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            copy = null;
        }
        return copy;
    }
}
