/*
 * Binds related-search suggestions and highlights the current search text inside each word in
 * #121212.
 */
package com.pelvivia.search.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvivia.search.R
import com.pelvivia.search.util.SearchTextHighlighter
import com.pelvivia.search.ui.bean.RelationBean
import com.ixsatix.focoplatform.utils.setUIViewPadding
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView
import java.util.regex.PatternSyntaxException

/**
 * search can be changed, so rows bound after a change highlight the new text, while rows already
 * bound keep the old styling until they are rebound.
 */
class RelationAdapter(var search: String, data: MutableList<RelationBean>) :
    BaseQuickAdapter<RelationBean, BaseViewHolder>(R.layout.item_search_relation, data) {
    override fun convert(helper: BaseViewHolder, item: RelationBean) {
        helper.itemView.findViewById<IxsatixTextView>(R.id.tv_content)?.let {
            it.setUIViewPadding(18F, 9F, 16F, 9F)
            val content: CharSequence = try {
                SearchTextHighlighter.highlight(item.word, search, "#121212")
            } catch (e: PatternSyntaxException) {
                item.word
            }
            it.text = content
        }
    }
}
