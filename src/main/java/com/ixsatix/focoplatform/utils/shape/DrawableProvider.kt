/*
 * Single-method contract that lets LayerBuilder stack any drawable-producing builder.
 */
package com.ixsatix.focoplatform.utils.shape

import android.graphics.drawable.Drawable

interface DrawableProvider {
    fun createDrawable(): Drawable
}
