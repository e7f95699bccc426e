/*
 * Builds an auto-text view for every element on the auto-text track, whatever the element's type.
 */
package com.ixsatix.video.clip.edit.view.track

import android.content.Context
import android.util.AttributeSet
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.track.AutoTextTrackCoat

class EditAutoTextTrackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    EditMaterialTrackView<AutoTextTrackCoat>(context, attrs, defStyleAttr) {
    override fun createMaterialView(element: ElementCoat): EditMaterialView = EditAutoTextView(context)
}
