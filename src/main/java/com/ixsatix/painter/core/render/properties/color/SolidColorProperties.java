/*
 * Element geometry plus a single fill color given as a string.
 */
package com.ixsatix.painter.core.render.properties.color;

import com.ixsatix.painter.core.render.properties.ElementGeometry;

/**
 * 纯色指的就是单一的颜色
 */
public interface SolidColorProperties extends ElementGeometry {
    public String getSoildColor();
}
