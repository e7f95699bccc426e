/*
 * Binds an article row. When the module has resources, it shows the title and a horizontal list of
 * articles, and each tap opens the article's redirect URL and logs an article click carrying the
 * module's id and name. An empty or null resource list hides the list, the title and the line
 * instead.
 */
package com.pelvivia.pelvivia.ui.adapter.main.highlight

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.ui.adapter.main.ArticleAdapter
import com.ixsatix.flutter.router2.Router
import com.ixsatix.focoplatform.base.ext.bindGlideSlide
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean
import com.ixsatix.shadowinterface.beans.home.ResourcesBean
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class ArticleItemProvider : BaseItemProvider<ModuleContentBean, BaseViewHolder>() {
    override fun viewType(): Int = 5

    override fun layout(): Int = R.layout.item_provider_article

    override fun convert(helper: BaseViewHolder, data: ModuleContentBean, position: Int) {
        val rvContent: RecyclerView = helper.getView(R.id.rv_content)
        val list: MutableList<ResourcesBean>? = data.resources
        if (!list.isNullOrEmpty()) {
            rvContent.visibility = View.VISIBLE
            helper.a(R.id.tv_title, true)
            helper.a(R.id.view_line, true)
            helper.setText(R.id.tv_title, data.name)
            // A new adapter is built on every bind, so the inner list always reflects this item's
            // resources rather than those of an item the holder showed before.
            val articleAdapter = ArticleAdapter(data, list)
            rvContent.layoutManager =
                LinearLayoutManager(helper.itemView.context, LinearLayoutManager.HORIZONTAL, false)
            rvContent.bindGlideSlide()
            OverScrollDecoratorHelper.setUpOverScroll(rvContent, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
            rvContent.setHasFixedSize(true)
            rvContent.isNestedScrollingEnabled = false
            // Keeps up to 200 off-screen article views alive instead of rebinding them while the
            // user scrolls sideways.
            rvContent.setItemViewCacheSize(200)
            rvContent.adapter = articleAdapter
            articleAdapter.setOnItemClickListener { adapter, view, pos ->
                val articleBean: ResourcesBean = list[pos]
                Router.open(mContext, list[pos].redirectUrl)
                AnalyticsEvents.trackArticleClick(
                    "首页-文章推荐",
                    articleBean.articleId,
                    articleBean.title,
                    data.id,
                    data.name
                )
            }
        } else {
            // This branch undoes the visibility set for a filled row, since the holder may be
            // reused from one.
            rvContent.visibility = View.GONE
            helper.a(R.id.tv_title, false)
            helper.a(R.id.view_line, false)
        }
    }
}
