/*
 * Holds a serializable background colour string and an optional gradient. Because gradient is
 * outside the constructor, data-class equals and copy ignore it.
 */
package com.ixsatix.painter.editor.element.background

import com.ixsatix.painter.core.model.GradientInfo
import java.io.Serializable

data class BackgroundColorModel(var color: String): Serializable{
    /**
     *渐变数值配置对象
     */
    var gradient: GradientInfo? = null
}
