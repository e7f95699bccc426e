/*
 * Collects drawables from bottom to top, each with a matching Insets, and assembles them into one
 * LayerDrawable. Each provider's createDrawable runs inside addLayer, so later changes to that
 * provider do not reach this builder.
 */
package com.ixsatix.focoplatform.utils.shape

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build

/**
 * 图层构建器，图层的gravity和尺寸仅在API23及以上生效
 */
class LayerBuilder : DrawableProvider {

    /**
     * layers and insets are always appended together, so index i in one pairs with index i in the
     * other.
     */
    private val layers: MutableList<Drawable> = arrayListOf()
    private val insets: MutableList<Insets> = arrayListOf()

    override fun createDrawable(): Drawable {
        // With no layers added, a transparent ColorDrawable is returned in place of an empty
        // stack.
        return if (layers.isEmpty()) ColorDrawable(Color.TRANSPARENT) else {
            val layerDrawable = LayerDrawable(layers.toTypedArray())
            layers.forEachIndexed { index, _ ->
                val inset = insets[index]
                // Offsets are truncated to whole pixels, so 10.8f becomes 10.
                layerDrawable.setLayerInset(index, inset.left.toInt(), inset.top.toInt(), inset.right.toInt(), inset.bottom.toInt())
                layerDrawable.setId(index, inset.id)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //API23之前不支持此方法
                    layerDrawable.setLayerGravity(index, inset.gravity)
                    layerDrawable.setLayerSize(index, inset.minWidth.toInt(), inset.minHeight.toInt())
                }
            }
            layerDrawable
        }
    }

    /**
     * 图层设置，顺序由下至上
     * @param layer DrawableProvider
     * @return LayerBuilder
     */
    fun addLayer(layer: DrawableProvider): LayerBuilder {
        return addLayer(layer, Insets())
    }

    /**
     * 图层设置，顺序由下至上
     * @param layer DrawableProvider
     * @return LayerBuilder
     */
    fun addLayer(layer: DrawableProvider, inset: Insets): LayerBuilder {
        layers.add(layer.createDrawable())
        insets.add(inset)
        return this
    }
}
