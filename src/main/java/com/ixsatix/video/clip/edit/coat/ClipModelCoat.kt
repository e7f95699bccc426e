/*
 * Describes an editable video clip: its canvas size and bounds, aspect ratio, export and watermark
 * settings, the resource and product ids it uses, its elements, cover and background, and one coat
 * per track type. The copy and resize behaviour is left to implementations. The two default
 * methods work only through `elements`, acting on those elements that implement the matching
 * capability. Elements without that capability are skipped.
 */
package com.ixsatix.video.clip.edit.coat

import android.graphics.RectF
import com.ixsatix.painter.core.model.ElementNewFilter
import com.ixsatix.painter.core.model.MotionBlur
import com.ixsatix.video.clip.edit.coat.background.BackgroundCoat
import com.ixsatix.video.clip.edit.coat.cover.CoverCoat
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.capability.FilterCapable
import com.ixsatix.video.clip.edit.coat.element.capability.SuspendableElement
import com.ixsatix.video.clip.edit.coat.track.AnimationTrackCoat
import com.ixsatix.video.clip.edit.coat.track.AudioTrackCoat
import com.ixsatix.video.clip.edit.coat.track.AutoTextTrackCoat
import com.ixsatix.video.clip.edit.coat.track.EffectTrackCoat
import com.ixsatix.video.clip.edit.coat.track.EffectTrackCoat2
import com.ixsatix.video.clip.edit.coat.track.FilterTrackCoat
import com.ixsatix.video.clip.edit.coat.track.MainTrackCoat
import com.ixsatix.video.clip.edit.coat.track.PipTrackCoat
import com.ixsatix.video.clip.edit.coat.track.TrackModel
import com.ixsatix.video.clip.edit.model.ClipModel
import com.ixsatix.video.clip.edit.model.media.CanvasRatio
import com.ixsatix.video.clip.edit.model.media.ExportType

interface ClipModelCoat {
    val source: ClipModel

    val width: Float
    val height: Float
    var bounds: RectF

    val canvasRatio: CanvasRatio

    var isShowWatermark: Boolean
    var exportType: ExportType

    val resourceNames: List<String>
    val resourceIds: Set<Long>
    val allResourceIds: Set<Long>
    val productIds: String

    val elements: List<ElementCoat>
    val cover: CoverCoat
    val background: BackgroundCoat

    val mainTrack: MainTrackCoat
    val audioTrack: AudioTrackCoat
    val pipTrack: PipTrackCoat
    val animationTrack: AnimationTrackCoat
    val textTrack: EffectTrackCoat
    val effectTrack: EffectTrackCoat2
    val subtitleTrack: AutoTextTrackCoat
    val filterTrack: FilterTrackCoat
    val transitionTrack: TrackModel

    val motionBlur: MotionBlur?

    val sourceJson: String
    fun copy(): ClipModelCoat
    /**
     * Each SuspendableElement is prepared in list order, and each `prepare()` finishes before the
     * next one starts. Other elements are left alone, so an empty list or one with no suspendable
     * elements returns at once.
     */
    suspend fun prepareElements() {
        elements.filterIsInstance<SuspendableElement>().forEach {
            it.prepare()
        }
    }

    /**
     * Each FilterCapable element gets its own `clone()` of the filter, so no two elements hold the
     * same filter object. When `filter` is null, `setFilter(null)` is still called and the
     * duration is still set. Elements that are not FilterCapable keep their current filter.
     */
    fun applyFilter(filter: ElementNewFilter?, duration: Long?) {
        elements.forEach {
            if (it is FilterCapable) {
                it.setFilter(filter?.clone())
                it.setFilterDuration(duration)
            }
        }
    }

    fun resize(newWidth: Float, newHeight: Float)
}
