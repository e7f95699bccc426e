/*
 * View side of the arrow color panel, which receives the palette built by the presenter.
 */
package com.ixsatix.module.ttxs.imageedit.arrow.property.color

import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView
import com.ixsatix.module.ttxs.imageedit.bean.ColorBean

interface `ArrowPropertyColorContract$View` : PhotoEditView {
    fun setColorData(colors: List<ColorBean>)
}
