/*
 * Element geometry plus gradient data. A null gradient is allowed, so callers must check before
 * using it.
 */
package com.ixsatix.painter.core.render.properties.gradient;

import com.ixsatix.painter.core.model.GradientInfo;
import com.ixsatix.painter.core.render.properties.ElementGeometry;

import javax.annotation.Nullable;

public interface GradientProperties extends ElementGeometry {

    /**
     * 可以为空
     */
    @Nullable
    GradientInfo getGradient();
}
