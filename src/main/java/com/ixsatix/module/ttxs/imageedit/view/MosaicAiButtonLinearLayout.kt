/*
 * A plain LinearLayout carrying one extra mutable flag, canMosaic, which starts false; nothing
 * here reads it or changes drawing or layout.
 */
package com.ixsatix.module.ttxs.imageedit.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class MosaicAiButtonLinearLayout: LinearLayout {
    var canMosaic = false
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
}
