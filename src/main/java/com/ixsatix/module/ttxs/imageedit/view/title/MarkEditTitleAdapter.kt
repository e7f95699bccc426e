/*
 * Fills each item_mark_edit_title row from a MarkEditTitleItem with its icon, its title and a
 * "new" marker that shows only when isNew is set; a null item leaves the row unchanged.
 */
package com.ixsatix.module.ttxs.imageedit.view.title

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.module.ttxs.photoedit.R

class MarkEditTitleAdapter(data: List<MarkEditTitleItem>?) :
    BaseQuickAdapter<MarkEditTitleItem, BaseViewHolder>(R.layout.item_mark_edit_title, data) {
    override fun convert(helper: BaseViewHolder, item: MarkEditTitleItem?) {
        if (item != null) {
            helper.getView<ImageView>(R.id.iv_icon).setImageResource(item.iconRes)
            helper.getView<TextView>(R.id.tv_title).text = item.title
            // GONE rather than INVISIBLE, so an absent marker takes no space.
            val visible = if (item.isNew) View.VISIBLE else View.GONE
            helper.getView<ImageView>(R.id.iv_new).visibility = visible
        }
    }
}
