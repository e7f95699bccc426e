/*
 * A track of AnimationTrackCoat items that draws every element with a new EditZoomView. The
 * element argument is ignored, so every item is built the same way.
 */
package com.ixsatix.video.clip.edit.view.track

import android.content.Context
import android.util.AttributeSet
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.track.AnimationTrackCoat

class EditZoomTrackView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : EditMaterialTrackView<AnimationTrackCoat>(context, attrs, defStyleAttr) {
    override fun createMaterialView(element: ElementCoat): EditMaterialView {
        return EditZoomView(context)
    }
}
