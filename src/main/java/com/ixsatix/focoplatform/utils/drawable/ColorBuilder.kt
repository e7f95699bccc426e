/*
 * Builds a two-state ColorStateList from color resources, resolving each resource right away
 * through the given context.
 */
package com.ixsatix.focoplatform.utils.drawable

import android.content.Context
import android.content.res.ColorStateList
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * 选中/默认两态的文字颜色构建器，选中态优先
 */
class ColorBuilder(private val context: Context) {

    private var normal = 0
    private var selected = 0

    fun normal(@ColorRes color: Int): ColorBuilder {
        normal = ContextCompat.getColor(context, color)
        return this
    }

    fun selected(@ColorRes color: Int): ColorBuilder {
        selected = ContextCompat.getColor(context, color)
        return this
    }

    fun build(): ColorStateList {
        // State sets are matched in order, so the selected entry must come first, and the empty
        // set matches any state. A color that was never set stays 0, which is fully transparent.
        return ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
            intArrayOf(selected, normal)
        )
    }
}
