/*
 * Binds each ColorItem to a row of the background_color_item layout by passing it to that row's
 * ColorItemView; the adapter keeps no state of its own beyond the list it was given.
 */
package com.ixsatix.module.ttxs.imageedit.background.color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.module.ttxs.imageedit.view.ColorItem
import com.ixsatix.module.ttxs.imageedit.view.ColorItemView
import com.ixsatix.module.ttxs.photoedit.R

class BackgroundColorAdapter(dataList: List<ColorItem>) : BaseQuickAdapter<ColorItem, BaseViewHolder>(R.layout.background_color_item, dataList) {
    override fun convert(helper: BaseViewHolder, item: ColorItem) {
        val colorItemView = helper.getView<ColorItemView>(R.id.colorItem)
        colorItemView.setColorItemBean(item)
    }
}
