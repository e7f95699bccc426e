/*
 * Binds hot-word rows for the search home list: the title, an optional badge chosen by logo, and a
 * fixed row height.
 */
package com.pelvivia.search.ui.adapter

import android.widget.ImageView
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvivia.search.R
import com.pelvivia.search.ui.bean.HotWordBean
import com.ixsatix.focoplatform.utils.setUIViewMargins
import com.ixsatix.focoplatform.utils.setUIViewSize
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView

class HotWordAdapter(data: MutableList<HotWordBean>) :
    BaseQuickAdapter<HotWordBean, BaseViewHolder>(R.layout.item_search_hot_word, data) {
    override fun convert(helper: BaseViewHolder, item: HotWordBean) {
        helper.itemView.findViewById<IxsatixTextView>(R.id.tv_content)?.let {
            it.setUIViewMargins(18F)
            it.text = item.title
        }
        helper.itemView.findViewById<ImageView>(R.id.iv_label)?.let {
            it.setUIViewMargins(13F)
            it.setUIViewSize(31F, 20F)
            // logo 1 shows the new icon and 2 the hot icon; any other value, such as 0, hides the
            // badge.
            it.isVisible = item.logo == 1 || item.logo == 2
            if (item.logo == 1) it.setImageResource(R.drawable.icon_search_hot_words_new)
            else if (item.logo == 2) it.setImageResource(R.drawable.icon_search_hot_words_hot)
        }
        // Set on each bind, so every recycled row gets the same height.
        helper.itemView.setUIViewSize(heightDp = 49F)
    }
}
