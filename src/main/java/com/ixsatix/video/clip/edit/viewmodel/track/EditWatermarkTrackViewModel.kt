/*
 * Manages watermark text elements on a track. Each operation builds or changes a CustomTextElement
 * through coat(), loads it, updates track() and the selection, calls refresh(), and in some cases
 * highlights the result in trackModel().
 */
package com.ixsatix.video.clip.edit.viewmodel.track

import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.PainterEditor
import com.ixsatix.video.clip.edit.coat.element.impl.CustomTextElement
import com.ixsatix.video.clip.edit.coat.track.TrackModel
import com.ixsatix.video.clip.edit.editor.ClipEditor
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

class EditWatermarkTrackViewModel(
    parent: EditViewModel,
    model: TrackModel,
    editor: ClipEditor,
    graphicEditor: PainterEditor,
) : BaseTrackViewModel<TrackModel>(parent, model, editor, graphicEditor) {

    /**
     * Adds a copy of the given element rather than the element itself, and always highlights it,
     * unlike createWatermark.
     */
    suspend fun insertWatermark(element: CustomTextElement) {
        coat().copy(element).also {
            it.load()
            track().add(it)
            selection().select(it.element)
            refresh()
            trackModel().highlight(it)
        }
    }

    suspend fun createWatermark(element: BaseElement, focus: Boolean): CustomTextElement {
        // Places the new watermark at the index of the current track in trackModel() and at its
        // scale, then returns it without highlighting it.
        return coat().newWatermark(element, trackModel().currentTrack().index(), focus, trackModel().scale()).also {
            it.load()
            track().add(it)
            selection().select(it.element)
            refresh()
        }
    }

    suspend fun divideElement(element: CustomTextElement): Boolean {
        // If divide returns null, nothing on the track changes and false is returned. Otherwise
        // the original is removed before the new element is added.
        val neWatermark = coat().divide(element, trackModel().currentTrack().index()) ?: return false
        track().remove(element)
        neWatermark.load()
        track().add(neWatermark)
        selection().select(neWatermark.element)
        refresh()
        trackModel().highlight(neWatermark)
        return true
    }

    suspend fun replaceElement(element: BaseElement, replace: BaseElement, focus: Boolean) {
        // Returns without doing anything when the element has no CustomTextElement coat;
        // updateElement handles this case the same way.
        val origin = coatOf(element) as? CustomTextElement ?: return
        val coat = coat().replace(origin, replace)
        coat.load()
        track().remove(origin)
        track().add(coat)
        refresh()
        if (focus) {
            trackModel().highlight(coat)
        }
    }

    suspend fun updateElement(element: BaseElement, focus: Boolean = true) {
        val origin = coatOf(element) as? CustomTextElement ?: return
        val coat = coat().update(origin, element)
        coat.load()
        track().remove(origin)
        track().add(coat)
        refresh()
        if (focus) {
            trackModel().highlight(coat)
        }
    }
}
