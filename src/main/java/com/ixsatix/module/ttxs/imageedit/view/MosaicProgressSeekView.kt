/*
 * Reuses GDProgressSeekView unchanged except for overriding getLayoutId to return the mosaic size
 * seek layout; its three constructors only forward to the parent's.
 */
package com.ixsatix.module.ttxs.imageedit.view

import android.content.Context
import android.util.AttributeSet
import com.ixsatix.module.ttxs.photoedit.R

class MosaicProgressSeekView : GDProgressSeekView {


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun getLayoutId(): Int {
        return R.layout.layout_mosaic_size_seek_view
    }
}
