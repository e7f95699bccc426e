/*
 * Lists preset swatch colors for a RecyclerView and tracks a single highlighted row. The shared
 * color list in the companion object is handed to the base adapter, so `data` holds those strings.
 * `selectColor` maps a color int to a row, and `setSelectedPosition` scrolls that row into view
 * and refreshes the old and new rows. `convert` then draws the highlight for whichever row matches
 * `selectedPosition`.
 */
package com.ixsatix.video.clip.edit.view.panel.zoom.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.sdk.imageloader.widget.roundedimageview.RoundedImageView
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.DensityUtils

class ColorListAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_magnifier_color, colors) {
    /**
     * Index of the highlighted row, or -1 when nothing is highlighted.
     */
    private var selectedPosition = -1

    companion object {
        private val colors = arrayListOf(
            "", "#FF3F3C", "#FC2976", "#FF3D99", "#FCAAFE", "#D82AFE",
            "#D82AFE", "#15FFF1", "#164EFF", "#4978FA", "#77D0FC",
            "#60E5C8", "#FFF200", "#FF6712", "#FFC24D", "#72E044",
            "#A4F28F", "#191919", "#A3A3A3", "#FFFFFF"
        )
    }

    fun selectColor(@ColorInt color: Int) {
        // Returns the first matching row, so a color listed twice always selects its earlier
        // index; with no match, -1 is passed on.
        val position = data.indexOfFirst {
            // Entries that `Color.parseColor` rejects, such as the empty one, are compared as -2
            // instead of throwing.
            val c = try {
                Color.parseColor(it)
            } catch (e: Exception) {
                -2
            }
            c == color
        }
        setSelectedPosition(position)
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        // The empty entry shows the colorPick view instead of a swatch.
        if (item.isEmpty()) {
            helper.setVisible(R.id.colorPick, true)
            helper.setVisible(R.id.colorLayout, false)
            helper.itemView.setBackgroundColor(Color.TRANSPARENT)
        } else {
            helper.setVisible(R.id.colorPick, false)
            helper.setVisible(R.id.colorLayout, true)
            helper.getView<RoundedImageView>(R.id.colorLayout)
                .setImageDrawable(ColorDrawable(Color.parseColor(item)))
            // Holders are recycled, so the selected state, border and background are set on every
            // bind for both outcomes; otherwise a reused view could keep an old highlight.
            helper.getView<RoundedImageView>(R.id.colorLayout).isSelected =
                helper.adapterPosition == selectedPosition
            val borderWidth =
                if (helper.adapterPosition == selectedPosition) DensityUtils.dp2px(1).toFloat() else 0f
            helper.getView<RoundedImageView>(R.id.colorLayout).borderWidth = borderWidth
            if (helper.adapterPosition == selectedPosition) {
                helper.itemView.background = ContextCompat.getDrawable(
                    helper.itemView.context,
                    R.drawable.shape_while_radius4
                )
            } else {
                helper.itemView.setBackgroundColor(Color.TRANSPARENT)
            }
        }
        // Registers the child click so the adapter's item-child click callback receives taps on
        // this row.
        helper.addOnClickListener(R.id.color_item)
    }

    fun setSelectedPosition(position: Int) {
        // Scrolls only when a linear layout manager reports a full visible range and the target is
        // outside it. For example, with rows 0..5 fully visible, position 7 scrolls and position 3
        // does not.
        if (position != -1 && recyclerView != null) {
            val firstCompletelyVisibleItemPosition: Int =
                (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition()
                    ?: -1
            val lastCompletelyVisibleItemPosition: Int =
                (recyclerView.layoutManager as? LinearLayoutManager)?.findLastCompletelyVisibleItemPosition()
                    ?: -1
            if (firstCompletelyVisibleItemPosition <= position && lastCompletelyVisibleItemPosition >= position || firstCompletelyVisibleItemPosition == -1 || lastCompletelyVisibleItemPosition == -1) {
                //position在可视item内，无需滚动
            } else {
                recyclerView.scrollToPosition(position)
            }
        }
        // Returns after any scroll, so reselecting the current row can still bring it into view
        // without a redraw.
        if (selectedPosition == position) {
            return
        }
        // Rebinds the previous row so its border and background are cleared. For example, moving
        // from 3 to 7 refreshes rows 3 and 7.
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition)
        }
        selectedPosition = position
        notifyItemChanged(selectedPosition)
    }
}
