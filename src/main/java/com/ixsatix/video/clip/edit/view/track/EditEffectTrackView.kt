/*
 * A track row for effect elements. The generic base is typed to the effect track model, and this
 * class only decides which view each element gets.
 */
package com.ixsatix.video.clip.edit.view.track

import android.content.Context
import android.util.AttributeSet
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.track.EffectTrackCoat

class EditEffectTrackView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : EditMaterialTrackView<EffectTrackCoat>(context, attrs, defStyleAttr) {
    /**
     * Every element gets a new effect view, and the element argument is never read.
     */
    override fun createView(element: ElementCoat): EditMaterialView {
        return EditEffectView(context)
    }
}
