/*
 * Watermark track over TrackModel that builds a new EditWatermarkView for every element, whatever
 * its type, so the item view alone decides how each element is drawn.
 */
package com.ixsatix.video.clip.edit.view.track

import android.content.Context
import android.util.AttributeSet
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.track.TrackModel
import kotlin.jvm.JvmOverloads

class EditWatermarkTrackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    EditMaterialTrackView<TrackModel>(context, attrs, defStyleAttr) {

    override fun createItemView(element: ElementCoat): EditMaterialView = EditWatermarkView(context)
}
