/*
 * Shows a list of text lines, each with an icon, the text and an underline, and all three change
 * look with the row's selected state. convert installs the state-based drawables and colors,
 * onBindViewHolder marks the row whose data index equals selectedPosition, and setSelectedPosition
 * stores a new index and redraws every row.
 */
package com.pelvivia.pelvivia.ui.daytosign.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.ui.daytosign.bean.CreateDaySignTextBean
import com.ixsatix.focoplatform.utils.drawable.ColorBuilder
import com.ixsatix.focoplatform.utils.drawable.ResDrawable
import com.ixsatix.focoplatform.utils.drawable.StateDrawableBuilder
import com.ixsatix.focoplatform.utils.shape.shape

class CreateDaySignTextAdapter : BaseQuickAdapter<CreateDaySignTextBean, BaseViewHolder>(
    R.layout.item_create_day_sign_text
) {
    /**
     * -1 matches no data index, so nothing is selected at first.
     */
    private var selectedPosition = -1

    override fun convert(helper: BaseViewHolder, item: CreateDaySignTextBean) {
        // Setting isSelected on the item view is passed down to its children, which switches the
        // icon, text color and underline to their selected variants together.
        helper.getView<ImageView>(R.id.icon_drink).run {
            setImageDrawable(
                StateDrawableBuilder()
                    .normal(
                        ResDrawable(
                            context,
                            R.drawable.icon_drink
                        )
                    )
                    .selected(
                        ResDrawable(
                            context,
                            R.drawable.icon_drink_sel
                        )
                    )
                    .build()
            )
        }
        helper.getView<TextView>(R.id.content).run {
            text = item.content
            setTextColor(
                ColorBuilder(context)
                    .normal(R.color.c_7c7c7c)
                    .selected(R.color.c_121212)
                    .build()
            )
        }
        helper.getView<View>(R.id.v_line).run {
            background = StateDrawableBuilder()
                .normal(
                    shape(-1)
                        .setSolidColor(R.color.c_e8e8e8)
                )
                .selected(
                    shape(-1)
                        .setSolidColor(R.color.c_121212)
                )
                .build()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedPosition(position: Int) {
        // Repeating the current index is ignored, and any change rebinds all rows, which also
        // clears the old highlight.
        if (position != selectedPosition) {
            selectedPosition = position
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        when (holder.itemViewType) {
            0 -> {
                // Adapter positions count header rows first, so headerLayoutCount is subtracted to
                // get a data index. For example, with one header, adapter position 3 is data index
                // 2 and is selected when selectedPosition is 2.
                holder.itemView.isSelected = position - headerLayoutCount == selectedPosition
            }
        }
    }
}
