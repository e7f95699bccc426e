/*
 * Sticker track over EffectTrackCoat2 that builds a new EditStickerView for every element,
 * whatever its type, so the item view alone decides how each element is drawn.
 */
package com.ixsatix.video.clip.edit.view.track

import android.content.Context
import android.util.AttributeSet
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.track.EffectTrackCoat2
import kotlin.jvm.JvmOverloads

class EditStickerTrackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EditMaterialTrackView<EffectTrackCoat2>(context, attrs, defStyleAttr) {

    override fun createItemView(element: ElementCoat): EditMaterialView = EditStickerView(context)
}
