/*
 * Base class for concrete graphics: it backs the Graphic properties with fields and forwards
 * bounds, transform, hit test and resize to the GraphicDefaults extensions.
 */
package com.ixsatix.video.clip.edit.model.media.element.graphic

import android.graphics.Bitmap
import android.graphics.RectF
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.video.clip.edit.model.media.element.BaseVisibleElement
import com.ixsatix.video.clip.edit.model.media.element.Transform

abstract class BaseGraphic : BaseVisibleElement(), Graphic {
    @Transient
    override var source: Bitmap? = null

    override var elementJson: String = ""

    @Transient
    override var attachElement: BaseElement? = null

    override val sourceWidth: Int
        get() = source?.width ?: 0

    override val sourceHeight: Int
        get() = source?.height ?: 0

    /**
     * 0 when no element is attached.
     */
    override val materialId: Int
        get() = attachElement?.markId ?: 0

    override suspend fun resize(sourceRect: RectF, targetRect: RectF) {
        resizeSource(sourceRect, targetRect)
    }

    override fun bounds(viewport: RectF): RectF {
        return computeBounds(viewport)
    }

    override fun transform(viewport: RectF, offset: Boolean): Transform {
        return computeTransform(viewport, offset)
    }

    override fun contain(viewport: RectF, x: Float, y: Float): Boolean {
        return hitTest(viewport, x, y)
    }
}
