/*
 * Binds each preview of a group strip to a cell of fixed width whose height is set by the caller,
 * and dims every cell but the selected one. convert reads itemHeight on each bind, so
 * setItemHeight has to come before the items are bound. The image URL is requested at the same
 * width and height the cell gets.
 */
package com.pelvivia.pelvivia.ui.preview.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.databinding.ItemPrivewGroupBinding
import com.ixsatix.foundations.sdk.imageloader.ImageLoader2
import com.ixsatix.foundations.sdk.imageloader.glideModule.GlideApp
import com.ixsatix.shadowinterface.beans.pre.IShowPreView

/**
 * The templates of one group in a strip under the preview; the selected one is shown opaque.
 */
class TemplatePreviewGroupAdapter :
    BaseQuickAdapter<IShowPreView, BaseViewHolder>(R.layout.item_privew_group) {

    /**
     * WRAP_CONTENT until setItemHeight is called, and that same value is then passed to
     * buildOssUrl as the height.
     */
    private var itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT
    private var selectedPosition = 0

    fun setItemHeight(height: Int) {
        itemHeight = height
    }

    fun setSelectedPosition(position: Int) {
        val old = selectedPosition
        selectedPosition = position
        // Both the old and the new row are rebound so only one stays opaque; with equal positions
        // the same row is simply refreshed twice.
        notifyItemChanged(old)
        notifyItemChanged(position)
    }

    override fun convert(helper: BaseViewHolder, item: IShowPreView) {
        val binding = ItemPrivewGroupBinding.bind(helper.itemView)
        val width = PreviewItemWidth.getItemWidth()
        binding.root.layoutParams = binding.root.layoutParams.apply {
            this.width = width
            this.height = itemHeight
        }
        binding.groupItemImage.setBackgroundColor(item.preLoadColor)
        // The check uses adapterPosition, so a row's alpha changes only when it is rebound.
        binding.root.alpha = if (helper.adapterPosition == selectedPosition) 1f else 0.6f
        GlideApp.with(binding.groupItemImage)
            .load(ImageLoader2.getInstance().buildOssUrl(item.imageTemplateUrl, width, itemHeight))
            .into(binding.groupItemImage)
    }
}
