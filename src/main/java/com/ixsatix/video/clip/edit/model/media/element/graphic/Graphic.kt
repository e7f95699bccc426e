/*
 * Common contract for graphics on the video timeline, tying a CMS material to an editor element
 * from the painter library. The companion factory picks the graphic class from the element's type.
 * The caller still has to set attachElement, source and elementJson, because create receives the
 * element but stores none of it. The default members forward to the GraphicDefaults extensions,
 * which read those three properties.
 */
package com.ixsatix.video.clip.edit.model.media.element.graphic

import android.graphics.Bitmap
import android.graphics.RectF
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.model.StickElementModel
import com.ixsatix.painter.editor.model.SvgElementModel
import com.ixsatix.painter.editor.model.TextElementModel
import com.ixsatix.painter.editor.model.TextStickGroupElementModel
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2
import com.ixsatix.video.clip.edit.model.CmsMaterial
import com.ixsatix.video.clip.edit.model.media.element.Material
import com.ixsatix.video.clip.edit.model.media.element.Transform
import com.ixsatix.video.clip.edit.model.media.element.VisibleElement

interface Graphic : CmsMaterial, Material, VisibleElement {
    companion object {
        /**
         * Text elements and text groups become Subtitle, sticker and SVG elements become Sticker,
         * and the watermark model becomes Watermark; any other type yields null.
         */
        fun create(baseElement: BaseElement): Graphic? {
            return when (baseElement) {
                is TextElementModel, is TextStickGroupElementModel -> {
                    Subtitle()
                }
                is StickElementModel, is SvgElementModel -> {
                    Sticker()
                }
                is WatermarkElementModel2 -> {
                    Watermark()
                }
                else -> null
            }
        }
    }

    var attachElement: BaseElement?
    var source: Bitmap?
    var elementJson: String

    public override fun bounds(viewport: RectF): RectF = computeBounds(viewport)
    public override val sourceWidth: Int
        get() = source?.width ?: 0
    public override val sourceHeight: Int
        get() = source?.height ?: 0

    public override suspend fun resize(sourceRect: RectF, targetRect: RectF) {
        resizeSource(sourceRect, targetRect)
    }

    public override fun transform(viewport: RectF, offset: Boolean): Transform = computeTransform(viewport, offset)
    public override fun contain(viewport: RectF, x: Float, y: Float): Boolean = hitTest(viewport, x, y)

    /**
     * Narrowed to Graphic so each subclass returns its own type.
     */
    override fun copy(): Graphic
}
