/*
 * Element geometry plus the border description used when drawing borders.
 */
package com.ixsatix.painter.core.render.properties.border;

import com.ixsatix.painter.core.model.BorderInfo;
import com.ixsatix.painter.core.render.properties.ElementGeometry;

public interface BorderProperties extends ElementGeometry {
    BorderInfo getBorderInfo();
}
