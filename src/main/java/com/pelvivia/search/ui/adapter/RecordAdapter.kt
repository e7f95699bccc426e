/*
 * Binds search-history chips, each with a rounded background filled with c_eaeaea that is rebuilt
 * on every bind, and with margins that widen at both ends of the row.
 */
package com.pelvivia.search.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvivia.search.R
import com.ixsatix.focoplatform.utils.shape.shape
import com.ixsatix.focoplatform.utils.setUIViewMargins
import com.ixsatix.focoplatform.utils.setUIViewPadding
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView

class RecordAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_record, data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.itemView.findViewById<IxsatixTextView>(R.id.tv_content)?.let {
            it.text = item
            it.background = it.shape(-1).setCornerRadius(15F)
                .setSolidColor(R.color.c_eaeaea)
                .createDrawable()
            it.setUIViewPadding(10F, 5F, 10F, 5F)
            // Ends get 19 and inner sides get 8. With three records, position 0 has 19 left and 8
            // right, position 2 has 8 left and 19 right, and a lone record has 19 on both sides.
            it.setUIViewMargins(
                leftDp = if (helper.layoutPosition == 0) 19F else 8F,
                rightDp = if (helper.layoutPosition == data.size - 1) 19F else 8F
            )
        }
    }
}
