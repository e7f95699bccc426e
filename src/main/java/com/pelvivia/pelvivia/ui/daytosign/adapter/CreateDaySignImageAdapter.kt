/*
 * Shows a grid of day-sign background images in which at most one cell is selected. convert fills
 * each cell from the bean's preview, with a placeholder color first and an add icon for the entry
 * whose id is -1. onBindViewHolder calls super, which runs convert, and then applies the overlay,
 * the check mark and the shrink to the cell at selectedPosition. setSelectedPosition stores the
 * index and redraws the whole list.
 */
package com.pelvivia.pelvivia.ui.daytosign.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.image.ImageLoader
import com.pelvivia.pelvivia.ui.daytosign.bean.CreateDaySignImageBean
import com.ixsatix.focoplatform.ext.setRoundCorner
import com.ixsatix.focoplatform.utils.adaptPx
import com.ixsatix.focoplatform.utils.getScreenWidth

class CreateDaySignImageAdapter : BaseQuickAdapter<CreateDaySignImageBean, BaseViewHolder>(
    R.layout.item_create_day_sign_image
) {

    /**
     * -99 matches no adapter position, so no cell is selected until setSelectedPosition is called.
     */
    private var selectedPosition = -99
    /**
     * Three columns share the screen width minus 56dp. For example, a 1080px screen at density 3
     * gives (1080 - 168) / 3 = 304 wide and 304 * 16 / 9 = 540 tall, because integer division
     * drops the fraction.
     */
    private var itemWidth = ((getScreenWidth() - adaptPx(56f)) / 3).toInt()
    private var itemHeight = itemWidth * 16 / 9

    override fun convert(helper: BaseViewHolder, item: CreateDaySignImageBean) {
        val img =  helper.getView<ImageView>(R.id.image)
        item.preview?.run {
            // The add entry without a url shows only the add background and skips the color and
            // the load. A null preview skips this whole block.
            if (item.id == -1 && url.isNullOrEmpty()) {
                img.setImageResource(R.drawable.icon_create_day_sign_add_bg)
                return@run
            }
            // When hex is missing, the placeholder is light gray (232, 232, 232), which shows
            // until the image arrives.
            img.setImageDrawable(ColorDrawable(if(hex.isNullOrEmpty()) Color.argb(255,232,232,232) else Color.parseColor(hex)))
            ImageLoader.loadImage(
                img,
                url,
                itemWidth,
                itemHeight,
                ImageView.ScaleType.CENTER_CROP
            )
        }
        img.setRoundCorner(8f)
        val foreground = helper.getView<View>(R.id.foreground)
        foreground.setRoundCorner(8f)
        val add = helper.getView<View>(R.id.add)
        add.visibility = if(item.id == -1) View.VISIBLE else View.GONE
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        when (holder.itemViewType) {
            0 -> {
                // selectedPosition is compared with the raw adapter position, and no header count
                // is subtracted.
                val isSelected = selectedPosition == position
                holder.getView<View>(R.id.foreground).run {
                    visibility = if (isSelected) View.VISIBLE else View.GONE
                }
                holder.getView<View>(R.id.choose).visibility =
                    if (isSelected) View.VISIBLE else View.GONE
                if (isSelected) {
                    holder.itemView.scaleX = 0.98f
                    holder.itemView.scaleY = 0.98f
                } else {
                    holder.itemView.scaleX = 1f
                    holder.itemView.scaleY = 1f
                }
            }
        }
    }

    // position 0 always refreshes, other positions only when the selection changes
    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedPosition(position: Int) {
        if (position == 0 || position != selectedPosition) {
            selectedPosition = position
            notifyDataSetChanged()
        }
    }
}
