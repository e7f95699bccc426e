/*
 * Holds an inset flag, x and y offsets, blur and spread radii, and a color string. Clone copies
 * them field by field through Object.clone.
 */
package com.ixsatix.painter.core.model;

import java.io.Serializable;

public class ElementShadow implements Serializable, Cloneable {

    private boolean inset;
    private float offsetX;
    private float offsetY;
    private float blurRadius;
    private float spreadRadius;
    private String color;

    @Override
    protected ElementShadow clone() throws CloneNotSupportedException {
        return (ElementShadow) super.clone();
    }
}
