/*
 * Watermark track that takes all its behaviour from GraphicTrackViewModel.
 */
package com.ixsatix.video.clip.edit.viewmodel.track

import com.ixsatix.video.clip.edit.model.media.element.graphic.Watermark
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

class WatermarkTrack(
    parent: EditViewModel,
    items: List<Watermark>,
) : GraphicTrackViewModel<Watermark>(parent, items) {
}
