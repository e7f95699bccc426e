/*
 * Adds a mutable, nullable gradient to the size queries of ElementGeometry. Null means no
 * gradient.
 */
package com.ixsatix.painter.core.render.source.element

import com.ixsatix.painter.core.model.GradientInfo
import com.ixsatix.painter.core.render.properties.ElementGeometry

/**
 * 背景类数据的来源：尺寸查询，以及可选的渐变
 */
interface ElementSizeSource : ElementGeometry {
    var gradient: GradientInfo?
}
