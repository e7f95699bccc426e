/*
 * Shows size options as pill-shaped text cells whose background and text color depend on the
 * selected state, so selection is shown only by toggling isSelected on the item view.
 * onBindViewHolder sets that flag for the cell at selectedPosition, and setSelectedPosition
 * refreshes only the previous and new cells.
 */
package com.pelvivia.pelvivia.ui.daytosign.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.ui.daytosign.bean.CreateDaySignSizeBean
import com.ixsatix.focoplatform.utils.drawable.ColorBuilder
import com.ixsatix.focoplatform.utils.drawable.StateDrawableBuilder
import com.ixsatix.focoplatform.utils.shape.shape

class CreateDaySignSizeAdapter : BaseQuickAdapter<CreateDaySignSizeBean, BaseViewHolder>(
    R.layout.item_create_day_sign_image_size
) {

    /**
     * Starts at 0, so the first cell is selected before any call.
     */
    private var selectedPosition = 0
    override fun convert(helper: BaseViewHolder, item: CreateDaySignSizeBean) {
        (helper.itemView as? TextView)?.let {
            it.background = StateDrawableBuilder()
                .normal(
                    it.shape(-1)
                        .setSolidColor(R.color.c_e8e8e8)
                        .setCornerRadius(25f)
                )
                .selected(
                    it.shape(-1)
                        .setSolidColor(R.color.c_121212)
                        .setCornerRadius(25f)
                )
                .build()
            it.setTextColor(
                ColorBuilder(it.context)
                    .normal(R.color.c_212121)
                    .selected(R.color.white)
                    .build()
            )
            it.text = item.name
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        when (holder.itemViewType) {
            0 -> {
                // The raw adapter position is compared here, without any header offset.
                holder.itemView.isSelected = position == selectedPosition
            }
        }
    }

    /**
     * Passing -1 clears the selection by refreshing only the previous cell. For example, changing
     * from 2 to 5 rebinds items 5 and 2, while changing from 2 to 2 does nothing.
     */
    fun setSelectedPosition(position: Int) {
        if (position != selectedPosition) {
            val preSelectedPosition = selectedPosition
            selectedPosition = position
            if (position > -1) {
                notifyItemChanged(position)
            }
            if (preSelectedPosition > -1) {
                notifyItemChanged(preSelectedPosition)
            }
        }
    }
}
