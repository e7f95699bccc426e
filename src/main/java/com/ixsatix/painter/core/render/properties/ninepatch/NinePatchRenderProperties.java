/*
 * Inputs for drawing a nine-patch image: source, natural size, effect scale, slice, repeat mode
 * and border width.
 */
package com.ixsatix.painter.core.render.properties.ninepatch;

import com.ixsatix.painter.core.model.ImageSlice;
import com.ixsatix.painter.core.render.properties.ElementGeometry;

public interface NinePatchRenderProperties extends ElementGeometry {

    String getNinePatchRenderUrl();

    /**
     * The natural size is read back as a float but written as an int, so fractional sizes cannot
     * be stored.
     */
    float getNinePatchRenderNaturalWidth();

    void setNinePatchRenderNaturalWidth(int width);

    float getNinePatchRenderNaturalHeight();

    void setNinePatchRenderNaturalHeight(int height);

    float getNinePatchRenderEffectScale();

    ImageSlice getNinePatchRenderImageSlice();

    String getNinePatchRenderImageRepeat();

    float getNinePatchRenderBorderWidth();
}
