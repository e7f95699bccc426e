/*
 * Binds a list of color items and tracks a single selected position. Each ColorBean shows either a
 * drawn swatch or a panel icon. A click updates selectedPosition, reports it to
 * ColorChangeListener and redraws every row. selectByColor sets the selection from a color string
 * without notifying. A panel item never stays selected.
 */
package com.ixsatix.module.ttxs.imageedit.module.scrawl.adapter

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.module.ttxs.imageedit.bean.ColorBean
import com.ixsatix.module.ttxs.imageedit.module.scrawl.widget.ColorSwatchDrawable
import com.ixsatix.module.ttxs.photoedit.R

class ScrawlColorAdapter @JvmOverloads constructor(val colorChangeListener: ColorChangeListener? = null) :
    BaseQuickAdapter<ColorBean, BaseViewHolder>(R.layout.item_scrawl_style_color_layout) {
    /**
     * -1 means no swatch is checked. convert compares this value with each row's position to
     * decide which swatch draws as checked.
     */
    var selectedPosition: Int = -1

    override fun convert(helper: BaseViewHolder, item: ColorBean?) {
        item ?: return
        val spacing = DensityUtils.dip2px(mContext, 9f)
        // The last item gets the spacing on both sides, and every other item gets it only on its
        // left, so each gap between items stays one spacing wide.
        if (helper.adapterPosition == itemCount - 1) {
//            最后一个item
            (helper.getView<FrameLayout>(R.id.fl_scrawl_menu_style_item)?.layoutParams as RecyclerView.LayoutParams).setMargins(
                spacing,
                0,
                spacing,
                0
            )
        } else {
            (helper.getView<FrameLayout>(R.id.fl_scrawl_menu_style_item)?.layoutParams as RecyclerView.LayoutParams).setMargins(
                spacing,
                0,
                if (helper.adapterPosition == itemCount - 1) spacing else 0,
                0
            )
        }
        // Captured at bind time for the click handler. It stays correct because every selection
        // change calls notifyDataSetChanged, which rebinds all rows.
        val position = helper.adapterPosition
        helper.itemView.setOnClickListener {
            if (selectedPosition != position) {
                selectedPosition = position
                colorChangeListener?.onColorSelected(selectedPosition, item)
            }
            // A panel item still reports its index to the listener above, then clears the
            // selection so no swatch shows as checked. Because the selection becomes -1, tapping
            // the panel again reports again.
            if (item.isPanel) {
                selectedPosition = -1
            }
            notifyDataSetChanged()
        }
        helper.setVisible(R.id.iv_scrawl_menu_style_panel, item.isPanel)
        helper.setVisible(R.id.iv_scrawl_menu_style_item, !item.isPanel)
        if (!item.isPanel) {
            val swatch = ColorSwatchDrawable().apply {
                setChecked(selectedPosition == position)
                setColor(item.color)
            }
            helper.getView<View>(R.id.iv_scrawl_menu_style_item)
                ?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            helper.getView<ImageView>(R.id.iv_scrawl_menu_style_item)?.setImageDrawable(swatch)
        }
    }

    /**
     * Scans every non-panel item and keeps the last one whose color string equals colorBean. With
     * no match or empty data, the selection becomes -1. The listener is not called.
     */
    fun selectByColor(colorBean: String) {
        var index = -1
        for (i in 0..data.size - 1) {
            if (!data[i].isPanel) {
//                选择颜色不包含面板
                val color = colorBean
                if (TextUtils.equals(color, data[i].color)) {
                    index = i
                }
            }
        }
        selectedPosition = index
        notifyDataSetChanged()

    }

    interface ColorChangeListener {
        fun onColorSelected(index: Int, colorBean: ColorBean)
    }
}
