/*
 * Holds one layer's pixel offsets, size, id and gravity, which LayerBuilder reads when it
 * assembles a LayerDrawable. setAll fills all four offsets at once and returns the same instance
 * for chaining.
 */
package com.ixsatix.focoplatform.utils.shape

import android.content.Context
import android.view.Gravity

class Insets internal constructor(private val context: Context? = null) {

    var left: Float = 0f
        get() = field
        private set

    var right: Float = 0f
        get() = field
        private set

    var top: Float = 0f
        get() = field
        private set

    var bottom: Float = 0f
        get() = field
        private set

    /**
     * -1 is passed unchanged to LayerDrawable.setLayerSize on API 23+, where it keeps the layer's
     * intrinsic size.
     */
    var minWidth: Float = -1f
        private set

    var minHeight: Float = -1f
        private set

    var id: Int = -1
        private set

    var gravity: Int = Gravity.NO_GRAVITY
        private set


    /**
     * 四边设置相同的间距
     * @param isDp value是否为dp值，为true时需要context
     */
    fun setAll(value: Float, isDp: Boolean = true): Insets {
        // Converting dp needs a Context, so a dp call on an Insets built without one fails here.
        if (isDp && context == null) throw IllegalArgumentException("context不能为空")
        val px = if (isDp) dpToPx(context!!, value) else value
        left = px
        top = px
        right = px
        bottom = px
        return this
    }
}
