/*
 * Sticker track whose behaviour comes entirely from GraphicTrackViewModel, typed to Sticker items.
 */
package com.ixsatix.video.clip.edit.viewmodel.track

import com.ixsatix.video.clip.edit.model.media.element.graphic.Sticker
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

class StickerTrackViewModel(
    parent: EditViewModel,
    items: List<Sticker>
) : GraphicTrackViewModel<Sticker>(parent, items)
