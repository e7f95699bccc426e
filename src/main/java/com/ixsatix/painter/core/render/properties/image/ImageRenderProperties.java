/*
 * Inputs for rendering an image element: source, natural size, mask, filter type, and optional
 * opacity, filter, crop mode and transform. The natural size has setters, so the renderer can
 * store dimensions it learns.
 */
package com.ixsatix.painter.core.render.properties.image;

import com.ixsatix.painter.core.model.ElementFilter;
import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.core.render.properties.ElementGeometry;

public interface ImageRenderProperties extends ElementGeometry {

    String getImageRenderUrl();

    int getImageRenderNaturalWidth();

    void setImageRenderNaturalWidth(int width);

    int getImageRenderNaturalHeight();

    void setImageRenderNaturalHeight(int height);

    default float getImageRenderOpacity() {
        return 1f;
    }

    default float getImageRenderImageOpacity() {
        return 1f;
    }

    /**
     * Each call builds a new default instance, so changes made to the returned value are not kept.
     */
    default ElementFilter getImageRenderFilter() {
        return new ElementFilter();
    }

    String getImageRenderMask();

    default boolean isImageRenderCropMode() {
        return false;
    }

    int getImageRenderFilterType();

    default ElementTransform getImageRenderTransform() {
        return new ElementTransform();
    }
}
