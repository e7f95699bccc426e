/*
 * Properties a background renderer reads: border and solid color data plus a background effect,
 * all on top of element geometry.
 */
package com.ixsatix.painter.core.render.properties.background;

import com.ixsatix.painter.core.model.BackgroundEffect;
import com.ixsatix.painter.core.render.properties.border.BorderProperties;
import com.ixsatix.painter.core.render.properties.color.SolidColorProperties;

public interface BackgroundProperties extends BorderProperties, SolidColorProperties {
    BackgroundEffect getBackgroundEffectInfo();
}
