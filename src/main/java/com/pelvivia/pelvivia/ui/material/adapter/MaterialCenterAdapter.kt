/*
 * Multi-type list adapter for module content: every bean is mapped to an integer view type and
 * bound by whichever registered provider handles that type. Two of the providers receive the same
 * view pool, so their nested lists can reuse child views across rows.
 */
package com.pelvivia.pelvivia.ui.material.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.pelvivia.pelvivia.ui.home.adapter.ModuleProvider
import com.pelvivia.pelvivia.ui.home.adapter.HomeProvider
import com.pelvivia.pelvivia.ui.home.adapter.configs.ModuleIntType
import com.pelvivia.pelvivia.ui.home.adapter.configs.ModuleStrType
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean

class MaterialCenterAdapter(private val from: String, data: List<ModuleContentBean>) :
    MultipleItemRvAdapter<ModuleContentBean, BaseViewHolder>(data) {

    /**
     * The lazy delegate is declared above the init block, so it already exists when
     * finishInitialize triggers provider registration; moving init above this line would leave the
     * delegate null at that point.
     */
    private val mTemplatePreImagePool by lazy { RecyclerView.RecycledViewPool() }

    init {
        // Must run during construction so the providers registered below are in place before any
        // row is bound.
        finishInitialize()
    }

    override fun registerItemProvider() {
        mProviderDelegate.run {
            registerProvider(HomeProvider())
            // Both this provider and the next get the same pool instance, so their nested lists
            // can share recycled views.
            registerProvider(MaterialElementProvider(from, mTemplatePreImagePool))
            registerProvider(RecognizeResult(mTemplatePreImagePool))
            registerProvider(ModuleProvider(from))
        }
    }

    override fun getViewType(moduleContentBean: ModuleContentBean): Int {
        return when {
            // Emptiness is checked first, so a topic bean with no resources still gets the default
            // type; any unrecognised resourceType also falls back to default.
            moduleContentBean.resources.isNullOrEmpty() -> ModuleIntType.defaultType
            moduleContentBean.resourceType == ModuleStrType.topicType -> ModuleIntType.topicType
            moduleContentBean.resourceType == ModuleStrType.recommendTopicType -> ModuleIntType.recommendTopicType
            moduleContentBean.resourceType == ModuleStrType.mixTopicType -> ModuleIntType.mixTopicType
            else -> ModuleIntType.defaultType
        }
    }

}
