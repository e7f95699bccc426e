package com.pelvivia.pelvivia.ui.adapter.apptemplate

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.pelvivia.pelvivia.ui.adapter.DefaultModuleProvider
import com.pelvivia.pelvivia.ui.adapter.apptemplate.provider.RecommendTopicProvider
import com.pelvivia.pelvivia.ui.adapter.apptemplate.provider.TopicProvider
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean

class AppTemplateAdapter(data: List<ModuleContentBean>) : MultipleItemRvAdapter<ModuleContentBean, BaseViewHolder>(data) {
    init {
        a()
    }

    /**
     * Returns 7 for "topic" and 8 for "recommend_topic", matching a() in TopicProvider and
     * RecommendTopicProvider. Other types, and null or empty resources, give 0.
     */
    override fun a(moduleContent: ModuleContentBean): Int {
        var type = 0
        if (!moduleContent.resources.isNullOrEmpty()) {
            when (moduleContent.resourceType) {
                "topic" -> type = 7
                "recommend_topic" -> type = 8
            }
        }
        return type
    }

    /**
     * The registered providers' a() values must cover the numbers returned above.
     */
    override fun w() {
        a.a(DefaultModuleProvider())
        a.a(RecommendTopicProvider())
        a.a(TopicProvider())
    }


}
