/*
 * Text track over FilterTrackCoat that builds a new EditTextView for every element, whatever its
 * type, so each item shows only the element's title.
 */
package com.ixsatix.video.clip.edit.view.track

import android.content.Context
import android.util.AttributeSet
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.track.FilterTrackCoat
import kotlin.jvm.JvmOverloads

class EditTextTrackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    EditMaterialTrackView<FilterTrackCoat>(context, attrs, defStyleAttr) {

    override fun createItemView(element: ElementCoat): EditMaterialView = EditTextView(context)
}
