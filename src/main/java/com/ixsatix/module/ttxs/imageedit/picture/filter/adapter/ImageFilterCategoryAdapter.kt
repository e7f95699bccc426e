/*
 * Draws the filter category tabs and keeps one of them selected: the selected item shows bold dark
 * text and the others normal grey text. The adapter tracks the selected index in selectedPosition.
 * convert resyncs it from each item's isSelected flag, and selectPosition moves the flag between
 * two items. A tab click moves the selection, publishes the clicked position to the view model and
 * turns delete mode off.
 */
package com.ixsatix.module.ttxs.imageedit.picture.filter.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean
import com.ixsatix.module.ttxs.imageedit.picture.filter.ImageFilterViewModel
import com.ixsatix.module.ttxs.photoedit.R

class ImageFilterCategoryAdapter(private val viewModel: ImageFilterViewModel) :
    BaseQuickAdapter<ImageMarkCategoryBean, ImageFilterCategoryAdapter.CategoryViewHolder>(R.layout.item_image_mark_template_category) {
    private var selectedPosition: Int = 0

    override fun convert(helper: CategoryViewHolder, item: ImageMarkCategoryBean) {
        helper.tvCategory.tag = item
        helper.tvCategory.text = item.catName
        helper.tvCategory.setTypeface(Typeface.defaultFromStyle(if (item.isSelected) Typeface.BOLD else Typeface.NORMAL))
        helper.tvCategory.setTextColor(Color.parseColor(if (item.isSelected) "#33383E" else "#9DA3AC"))
        if (item.isSelected) {
            // Re-reading the index while binding lets selectedPosition follow flags set on freshly
            // supplied data. indexOf matches by equals and returns the first equal item.
            selectedPosition = data.indexOf(item)
        }
    }

    fun selectPosition(position: Int) {
        // The new index must lie inside data. If the stored index is stale, for example 5 after the
        // list shrank to 3 items, only the new item is flagged.
        if (selectedPosition != position && position >= 0 && position < data.size) {
            if (selectedPosition >= 0 && selectedPosition < data.size) {
                data[selectedPosition]?.isSelected = false
                notifyItemChanged(selectedPosition)
            }
            data[position]?.isSelected = true
            notifyItemChanged(position)
            selectedPosition = position
        }
    }

    inner class CategoryViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val tvCategory: TextView by lazy { itemView.findViewById(R.id.tv_category) }

        init {
            handleItemClick()
        }

        private fun handleItemClick() {
            itemView.setOnClickListener {
                // The tag is set in convert, so every bound holder carries its current bean.
                val bean = tvCategory.tag as ImageMarkCategoryBean
                // A tap on the tab that is already selected is ignored. So is a tap whose holder
                // has no valid adapter position, such as -1 while the item is being removed.
                if (selectedPosition == layoutPosition || !isPositionValid(layoutPosition)) {
                    return@setOnClickListener
                }
                selectPosition(data.indexOf(bean))
                // The view model gets the position only after the adapter's own selection has
                // moved.
                viewModel.getSelectedCategoryPosition().value = layoutPosition
                viewModel.getDeleteMode().value = false
            }
        }

        private fun isPositionValid(position: Int): Boolean {
            return position in data.indices
        }
    }
}
