/*
 * Adapts a drawable resource to DrawableProvider, loading a new Drawable from the context on each
 * createDrawable call.
 */
package com.ixsatix.focoplatform.utils.drawable

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.ixsatix.focoplatform.utils.shape.DrawableProvider

/**
 * 以drawable资源作为图层或状态来源
 */
class ResDrawable(private val context: Context, @DrawableRes private val resId: Int) : DrawableProvider {
    /**
     * The non-null assertion throws if getDrawable returns null.
     */
    override fun createDrawable(): Drawable = ContextCompat.getDrawable(context, resId)!!
}
