/*
 * Binds a topic style row from the topics of the module's first resource only. When that list has
 * entries, it shows the title and a horizontal list of topics whose taps go to
 * TopicStyleClickListener; otherwise it hides the list, the title and the line.
 */
package com.pelvivia.pelvivia.ui.adapter.main.highlight

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.ui.adapter.main.TopicStyleAdapter
import com.ixsatix.focoplatform.base.ext.bindGlideSlide
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean
import com.ixsatix.shadowinterface.beans.home.ResourcesBean
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class TopicStyleItemProvider : BaseItemProvider<ModuleContentBean, BaseViewHolder>() {
    override fun viewType(): Int = 3

    override fun layout(): Int = R.layout.item_provider_topic_style

    override fun convert(helper: BaseViewHolder, data: ModuleContentBean, position: Int) {
        val rvContent: RecyclerView = helper.getView(R.id.rv_content)
        // The resource list must hold at least one entry, because index 0 is read before any
        // check; later resources are never shown.
        val firstBean: ResourcesBean = data.resources[0]
        if (!firstBean.topics.isNullOrEmpty()) {
            rvContent.visibility = View.VISIBLE
            helper.a(R.id.tv_title, true)
            helper.a(R.id.view_line, true)
            helper.setText(R.id.tv_title, data.name)
            val topicStyleAdapter = TopicStyleAdapter(firstBean, firstBean.topics)
            rvContent.layoutManager =
                LinearLayoutManager(helper.itemView.context, LinearLayoutManager.HORIZONTAL, false)
            OverScrollDecoratorHelper.setUpOverScroll(rvContent, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
            rvContent.bindGlideSlide()
            rvContent.setHasFixedSize(true)
            rvContent.isNestedScrollingEnabled = false
            // Keeps up to 200 off-screen topic views alive rather than rebinding them while the
            // user scrolls.
            rvContent.setItemViewCacheSize(200)
            rvContent.adapter = topicStyleAdapter
            topicStyleAdapter.setOnItemClickListener(TopicStyleClickListener(firstBean))
        } else {
            // Hiding everything here undoes a filled row's state when the holder is reused.
            rvContent.visibility = View.GONE
            helper.a(R.id.tv_title, false)
            helper.a(R.id.view_line, false)
        }
    }
}
