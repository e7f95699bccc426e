/*
 * Holds the mutable state that Video declares and delegates every derived value and operation to
 * the Video companion helpers. This lets all subclasses share one implementation; only
 * baseTransform is left to them.
 */
package com.ixsatix.video.clip.edit.model.media.element.video

import android.graphics.RectF
import com.ixsatix.module.tools.base.photoedit.bean.CropInfoBean
import com.ixsatix.video.clip.edit.model.media.Filter
import com.ixsatix.video.clip.edit.model.media.Shape
import com.ixsatix.video.clip.edit.model.media.element.BaseVisibleElement
import com.ixsatix.video.clip.edit.model.media.element.Transform

abstract class BaseVideo : BaseVisibleElement(), Video {
    override var source: String = ""
    override var originalSource: String = ""
    override var originalSourceWidth: Int = 0
    override var originalSourceHeight: Int = 0
    /**
     * Zero until set. computeRatio divides by sourceHeight, so a height of 0 yields Infinity or
     * NaN.
     */
    override var sourceWidth: Int = 0
    override var sourceHeight: Int = 0
    override var cropInfo: CropInfoBean? = null
    override var userTransform: Transform = Transform()
    override var shape: Shape? = null
    override var filter: Filter? = null

    override val cropTransform: Transform
        get() = Video.computeCropTransform(this)

    override val ratio: Float
        get() = Video.computeRatio(this)

    /**
     * Scaled by speed only for CommonVideo subclasses; every other subclass reports selfDuration
     * unchanged.
     */
    override val sourceDuration: Long
        get() = Video.computeSpeedDuration(this)

    /**
     * Overwrites userTransform so that the element fills the target rectangle inside the viewport.
     */
    override suspend fun resize(viewport: RectF, target: RectF) {
        Video.applyResize(this, viewport, target)
    }

    override fun transform(viewport: RectF, offset: Boolean): Transform {
        return Video.computeFullTransform(this, viewport, offset)
    }
}
