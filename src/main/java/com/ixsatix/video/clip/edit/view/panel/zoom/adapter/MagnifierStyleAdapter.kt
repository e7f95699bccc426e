/*
 * Shows the magnifier style choices as icons and highlights the one whose style model matches the
 * current selection. The three items are built once in the companion object and passed to the base
 * adapter in the order empty, feather, outline. `setSelectedModel` stores the model, scrolls to
 * its row and redraws all rows, and `convert` compares each item's model to it.
 */
package com.ixsatix.video.clip.edit.view.panel.zoom.adapter

import android.graphics.Color
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.coat.element.ZoomCoat.StyleModel

class MagnifierStyleAdapter :
    BaseQuickAdapter<MagnifierStyleAdapter.StyleItem, BaseViewHolder>(
        R.layout.item_magnifier_style,
        styleItems
    ) {

    private var selectedModel: StyleModel? = null

    companion object {
        private val emptyStyle = ZoomStyle(StyleModel.NONE)
        /**
         * Only the outline style carries a preset color; the others keep the transparent default.
         */
        private val outlineStyle =
            ZoomStyle(
                StyleModel.OUTLINE,
                Color.parseColor("#FF3F3C")
            )
        private val featherStyle = ZoomStyle(StyleModel.FEATHER)
        private val styleItems = arrayListOf(
            StyleItem(R.drawable.ic_clip_magnifier_style_empty, emptyStyle),
            StyleItem(R.drawable.ic_clip_magnifier_style_feather, featherStyle),
            StyleItem(R.drawable.ic_clip_magnifier_style_line, outlineStyle)
        )
    }

    private fun indexOfModel(style: StyleModel): Int = data.indexOfFirst { style == it.style.model }

    /**
     * Repeating the current model does nothing. A null is stored and skips the scroll but still
     * redraws. An unknown model skips the scroll but still redraws.
     */
    fun setSelectedModel(style: StyleModel?) {
        val oldSelected = selectedModel
        if (oldSelected == style) return
        selectedModel = style
        val position = style?.let { indexOfModel(it) } ?: -1
        if (position != -1) {
            recyclerView?.smoothScrollToPosition(position)
        }
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: StyleItem) {
        helper.setImageResource(R.id.magnifier_style_ico, item.drawableRes)
        helper.getView<ImageView>(R.id.magnifier_style_ico).isSelected =
            item.style.model == selectedModel
        helper.addOnClickListener(R.id.zoom_item)
    }

    /**
     * Mutable fields, so a style can be edited after it is built; equality compares both model and
     * color.
     */
    @Keep
    data class ZoomStyle(
        var model: StyleModel = StyleModel.NONE,
        @ColorInt var color: Int = Color.TRANSPARENT
    )

    class StyleItem(@DrawableRes val drawableRes: Int, val style: ZoomStyle)
}
