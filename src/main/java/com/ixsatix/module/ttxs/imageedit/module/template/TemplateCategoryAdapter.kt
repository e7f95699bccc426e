/*
 * Shows template categories as text items whose bold, dark styling follows each bean's isSelected
 * flag, while selectedPosition mirrors which index carries that flag. A tap moves the selection
 * through setSelectedPosition, which clears the old flag, sets the new one and redraws both rows,
 * and then reports the position to the listener. findCategoryByResource maps a resource back to
 * the category that lists it.
 */
package com.ixsatix.module.ttxs.imageedit.module.template

import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.photoedit.R

/**
 * 模板分类 adapter, 供 recyclerView 使用
 *
 */
class TemplateCategoryAdapter(private val listener: (position: Int) -> Unit) :
    BaseQuickAdapter<ImageMarkCategoryBean, BaseViewHolder>(R.layout.item_image_mark_template_category) {

    // 当前选中的 position
    private var selectedPosition = 0

    /**
     * Tries object equality via contains across all categories first, and only then falls back to
     * isTheSame. A null resource or no match in either pass returns null.
     */
    fun findCategoryByResource(resource: ImageMarkResourceBean?): ImageMarkCategoryBean? {
        resource ?: return null
        for (category in data) {
            if (category?.list?.contains(resource) == true)
                return category
        }
        // 列表中没有同一对象时，再按 isTheSame 匹配
        for (category in data) {
            category?.list?.forEach {
                if (it.isTheSame(resource))
                    return category
            }
        }
        return null
    }

    fun setSelectedPosition(position: Int) {
        // Any of these makes the call a no-op: an unchanged target, a target outside data, or a
        // stale selectedPosition. For example, with 3 items and selectedPosition 5, no call can
        // move the selection.
        if (this.selectedPosition == position || position < 0 || position >= data.size
            || this.selectedPosition < 0 || this.selectedPosition >= data.size
        )
            return
        // Both rows are notified so that convert rebinds them and reapplies weight and colour from
        // the updated flags.
        data[this.selectedPosition]?.isSelected = false
        notifyItemChanged(this.selectedPosition)

        data[position]?.isSelected = true
        notifyItemChanged(position)
        this.selectedPosition = position
    }

    override fun convert(helper: BaseViewHolder?, c: ImageMarkCategoryBean?) {
        helper ?: return
        val view = helper.getView<TextView>(R.id.tv_category) ?: return
        c?.let {
            view.tag = it
            view.text = it.catName
            view.typeface = Typeface.defaultFromStyle(if (it.isSelected) Typeface.BOLD else Typeface.NORMAL)
            view.setTextColor(
                Color.parseColor(
                    if (it.isSelected) "#33383E" else "#9DA3AC"
                )
            )
            // Binding resyncs selectedPosition from the data's flags. A list whose selected item
            // is not at index 0 is therefore tracked correctly once that row has been bound.
            if (it.isSelected) {
                selectedPosition = data.indexOf(it)
            }
        }

        // The tag holds the bound bean, so the click resolves its index in the current data at the
        // time of the tap.
        view.setOnClickListener { _ ->
            val category = view.tag as ImageMarkCategoryBean
            setSelectedPosition(data.indexOf(category))

            // The listener fires even when setSelectedPosition returned early, for example when
            // the already-selected category is tapped again.
            listener.invoke(data.indexOf(c))
        }
    }

}
