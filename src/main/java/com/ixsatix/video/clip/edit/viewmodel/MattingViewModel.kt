/*
 * Replaces an element with a matted duplicate once a matting result arrives, then selects the
 * duplicate and notifies the listener. Only ElementCoat elements are handled. Any other
 * TransformCapability returns with no changes and no callback.
 */
package com.ixsatix.video.clip.edit.viewmodel

import com.ixsatix.video.clip.edit.coat.ClipModelCoat
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.coat.element.capability.TransformCapability
import com.ixsatix.video.clip.edit.coat.element.image.ImageCoat
import com.ixsatix.video.clip.edit.editor.ClipEditor
import java.util.UUID

class MattingViewModel constructor(
    private val elementEditor: ClipEditor,
    var clipModelCoat: ClipModelCoat,
    private val editViewModel: EditViewModel,
) {

    var listener: MattingCallback? = null

    suspend fun matting(
        element: TransformCapability,
        cover: String,
        currentClipPosition: Long,
        coverOrigin: String
    ) {
        when (element) {
            is ElementCoat -> {
                // The clip position is recorded on the source element before it is duplicated.
                element.updateClipPosition(currentClipPosition)

                if (element.originUrl() == null) {
                    element.updateOriginUrl(coverOrigin)
                }

                element.updateMattingPath(cover)

                val newImageCoatUid = UUID.randomUUID().toString()
                val newImageCoat = element.duplicate(newImageCoatUid)
                newImageCoat.setRow(element.row)

                // An ImageCoat copy is prepared only when it reports that it needs preparing, and
                // this happens before it goes onto a track.
                if (newImageCoat is ImageCoat && newImageCoat.needPrepare()) {
                    newImageCoat.prepare()
                }

                // Elements on tracks other than Main or Pip stay in place, but the copy is still
                // selected.
                when (element.track()) {
                    Track.Main -> {
                        editViewModel.mainTrack().apply {
                            replaceMainElement(element, newImageCoat)
                        }
                    }
                    Track.Pip -> {
                        editViewModel.pipTrack().apply {
                            replacePipElement(element, newImageCoat)
                        }
                    }
                    else -> {

                    }
                }

                editViewModel.selectElement(newImageCoat)

                // The listener fires only after replacement and selection, and it is skipped when
                // null.
                listener?.onMattingDone()
            }
        }
    }


    interface MattingCallback {
        fun onMattingDone()
    }
}
