/*
 * Shows font category names as selectable rows; only the row at `selectedPosition` is marked
 * selected and drawn in fake bold.
 */
package com.ixsatix.module.ttxs.imageedit.text.font

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.module.ttxs.imageedit.view.property.adapter.ItemSelectableAdapter
import com.ixsatix.module.ttxs.photoedit.R

class TextFontTypeAdapter : ItemSelectableAdapter<String>(R.layout.item_text_font_type_layout) {

    init {
        setSelectable(true)
    }

    override fun bindItem(holder: BaseViewHolder, item: String, position: Int) {
        holder.getView<TextView>(R.id.tv_text_font_type_name).apply {
            text = item
            val isSelected = selectedPosition == position
            // Both flags are set on every bind, so a recycled row drops the previous row's
            // highlight.
            this.isSelected = isSelected
            this.paint.isFakeBoldText = isSelected
        }
    }

}
