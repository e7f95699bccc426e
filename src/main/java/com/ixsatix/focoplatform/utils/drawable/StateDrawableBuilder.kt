/*
 * Collects up to two DrawableProviders, and on build creates fresh drawables from them inside a
 * StateListDrawable.
 */
package com.ixsatix.focoplatform.utils.drawable

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import com.ixsatix.focoplatform.utils.shape.DrawableProvider

/**
 * 选中/默认两态的背景构建器，选中态优先
 */
class StateDrawableBuilder {

    private var normal: DrawableProvider? = null
    private var selected: DrawableProvider? = null

    fun normal(drawable: DrawableProvider): StateDrawableBuilder {
        normal = drawable
        return this
    }

    fun selected(drawable: DrawableProvider): StateDrawableBuilder {
        selected = drawable
        return this
    }

    fun build(): Drawable {
        val states = StateListDrawable()
        // Selected is added first because StateListDrawable uses the first matching state set;
        // after the empty set it would never show.
        selected?.let { states.addState(intArrayOf(android.R.attr.state_selected), it.createDrawable()) }
        // The empty set matches every state. With neither provider set, the result has no states.
        normal?.let { states.addState(intArrayOf(), it.createDrawable()) }
        return states
    }
}
