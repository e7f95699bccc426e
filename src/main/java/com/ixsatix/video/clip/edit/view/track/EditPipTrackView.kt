/*
 * A track row for picture-in-picture elements, which only chooses the view created for each
 * element.
 */
package com.ixsatix.video.clip.edit.view.track

import android.content.Context
import android.util.AttributeSet
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.track.PipTrackCoat

class EditPipTrackView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : EditMaterialTrackView<PipTrackCoat>(context, attrs, defStyleAttr) {

    /**
     * A new pip view is made for every element, and the element argument is not read.
     */
    override fun createView(element: ElementCoat): EditMaterialView {
        return EditPipView(context)
    }
}
