/*
 * Binds a list of scale options into a quick adapter. Each row shows its label and an icon in
 * either a selected or a normal style, and callers can look up which option is currently selected.
 */
package com.ixsatix.module.imagepicker.picker.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundation.imagepicker.R
import com.ixsatix.module.imagepicker.data.MediaScaleItem

class MediaScaleAdapter(data: List<MediaScaleItem>?) :
    BaseQuickAdapter<MediaScaleItem, BaseViewHolder>(R.layout.picker_item_image_scale, data) {

    override fun convert(helper: BaseViewHolder?, item: MediaScaleItem?) {
        if (item == null) return
        val ivScaleIcon = helper?.getView<ImageView>(R.id.iv_item_image_scale)
        val tvScaleName = helper?.getView<TextView>(R.id.tv_item_image_scale)
        tvScaleName?.text = item.getName()
        // Each branch sets both the icon and the text colour, so a recycled row never keeps the
        // previous item's styling.
        if (item.isSelected()) {
            ivScaleIcon?.setImageResource(item.getSelectedIconRes())
            tvScaleName?.setTextColor(Color.parseColor("#33383E"))
        } else {
            ivScaleIcon?.setImageResource(item.getNormalIconRes())
            tvScaleName?.setTextColor(Color.parseColor("#9DA3AC"))
        }
    }

    /**
     * Scans in list order and returns the first item whose isSelected is true. It returns null
     * when no item is selected or the data is empty.
     */
    fun getSelectedItem(): MediaScaleItem? {
        data.forEach {
            if (it.isSelected()) {
                return it
            }
        }
        return null
    }
}
