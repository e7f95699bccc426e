package com.pelvivia.pelvivia.ui.adapter.apptemplate

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.pelvivia.pelvivia.ui.adapter.DefaultModuleProvider
import com.pelvivia.pelvivia.ui.adapter.apptemplate.provider.RecommendTopicProvider
import com.pelvivia.pelvivia.ui.adapter.apptemplate.provider.TopicProvider
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean

class AppTemplateAdapter(data: List<ModuleContentBean>) : MultipleItemRvAdapter<ModuleContentBean, BaseViewHolder>(data) {
    init {
        finishInitialize()
    }

    /**
     * Returns 7 for "topic" and 8 for "recommend_topic", matching viewType() in TopicProvider and
     * RecommendTopicProvider. Other types, and null or empty resources, give 0.
     */
    override fun getViewType(moduleContent: ModuleContentBean): Int {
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
     * The registered providers' viewType() values must cover the numbers returned above.
     */
    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(DefaultModuleProvider())
        mProviderDelegate.registerProvider(RecommendTopicProvider())
        mProviderDelegate.registerProvider(TopicProvider())
    }


}
