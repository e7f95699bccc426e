/*
 * Applies image and sticker edits on an effect track by having the EffectTrackCoat2 model produce
 * or change element coats, then bringing the ClipEditor, the painter selection and the parent view
 * model in line. Each operation runs in the same order: get a coat from the model, wait for a
 * sticker coat to finish loading, pass the coat to the editor, refresh, and usually show the
 * parent's floating menu on it. The functions suspend only while waiting for these loads.
 */
package com.ixsatix.video.clip.edit.viewmodel.track

import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.PainterEditor
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.capability.ElementCapability
import com.ixsatix.video.clip.edit.coat.element.capability.SuspendableElement
import com.ixsatix.video.clip.edit.coat.element.impl.ImageElement
import com.ixsatix.video.clip.edit.coat.element.impl.StickerElement
import com.ixsatix.video.clip.edit.coat.track.EffectTrackCoat2
import com.ixsatix.video.clip.edit.editor.ClipEditor
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

class EditStickerTrackViewModel(
    parent: EditViewModel,
    model: EffectTrackCoat2,
    editor: ClipEditor,
    graphicEditor: PainterEditor
) : BaseTrackViewModel<EffectTrackCoat2>(parent, model, editor, graphicEditor) {

    /**
     * Only image and sticker elements are handled; any other result of findElement, including
     * null, falls to the else branch and returns without refreshing or showing a menu.
     */
    suspend fun updateElement(source: BaseElement, showMenu: Boolean) {
        val element = findElement(source)
        val coat = when (element) {
            is ImageElement -> {
                model.updateImage(element, source)
            }
            is StickerElement -> {
                val sticker = model.updateSticker(element, source)
                // Loading is awaited only when the updated sticker is suspendable, so refresh and
                // the menu run after awaitLoad returns.
                if (sticker is SuspendableElement) {
                    sticker.awaitLoad()
                }
                sticker
            }
            else -> {
                return
            }
        }
        // A null coat from either update skips the editor, refresh and menu steps.
        if (coat != null) {
            editor.replace(element, coat)
            refresh()
            if (showMenu) {
                this.parent.showFloatingMenu(coat)
            }
        }
    }


    suspend fun replaceElement(source: BaseElement, target: BaseElement) {
        // Nothing happens when findElement returns null.
        val element = findElement(source) ?: return
        val coat = model.replaceElement(parent, model, element, target)
        if (coat is StickerElement) {
            coat.awaitLoad()
        }
        editor.replace(element, coat)
        refresh()
        parent.showFloatingMenu(coat)
    }

    suspend fun createElement(source: BaseElement, update: Boolean): ElementCoat {
        // The new coat is placed at the parent timeline's current time, using the parent's config.
        val coat = model.createElement(source, parent.timeline().currentTime(), update, parent.createConfig())

        if (coat is StickerElement) {
            coat.awaitLoad()
        }
        editor.add(coat)
        // Selection uses the painter element passed in, whereas the copy and divide paths select
        // the coat's own element.
        graphicEditor.select(source)
        refresh()
        return coat
    }

    suspend fun copyElement(element: ElementCoat) {
        val coat = model.createCopy(element)
        if (coat is StickerElement) {
            coat.awaitLoad()
        }
        editor.add(coat)
        graphicEditor.select(coat.element)
        refresh()
        parent.showFloatingMenu(coat)
    }

    suspend fun <T> divideElement(source: T): Boolean where T: ElementCoat, T:ElementCapability {
        // A null from the model returns false and leaves source in the editor as it was.
        val coat = model.divideElement(source, parent.timeline().currentTime()) ?: return false
        // The source is removed before the load wait, so neither it nor the new coat is in the
        // editor until the add below.
        editor.remove(source)

        if (coat is StickerElement) {
            coat.awaitLoad()
        }

        editor.add(coat)
        graphicEditor.select(coat.element)
        refresh()
        parent.showFloatingMenu(coat)

        return true
    }
}
