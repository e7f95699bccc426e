/*
 * Renders the home screen's module list, one row per ModuleContentBean, through type-specific
 * delegates. registerItemProvider registers the delegates, passing each one the key, page name or shared view pool
 * it takes. getViewType picks an integer view type for each module from its resourceType string. Modules
 * without resources always map to the default type, whatever their resourceType says. The shared
 * RecycledViewPool is created lazily and handed only to HighLightPagerDelegate.
 */
package com.pelvivia.pelvivia.ui.home.adapter.main

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.pelvivia.pelvivia.ui.home.Home2Fragment
import com.pelvivia.pelvivia.ui.home.adapter.ModuleBannerDelegate
import com.pelvivia.pelvivia.ui.home.adapter.FeedBannerDelegate
import com.pelvivia.pelvivia.ui.home.adapter.ToolMaterialDelegate
import com.pelvivia.pelvivia.ui.home.adapter.configs.ModuleIntType
import com.pelvivia.pelvivia.ui.home.adapter.configs.ModuleStrType
import com.pelvivia.pelvivia.ui.home.adapter.main.delegate.ArticleDelegate
import com.pelvivia.pelvivia.ui.home.adapter.main.delegate.HighLightDelegate
import com.pelvivia.pelvivia.ui.home.adapter.main.delegate.HighLightPagerDelegate
import com.pelvivia.pelvivia.ui.home.adapter.main.delegate.TopicDelegate
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean

/**
 * 首页模块内容适配器
 */
class HomeContentAdapter(
    private val key: String = "Create",
    mData: List<ModuleContentBean>,
    private val pageName: String = Home2Fragment::class.java.simpleName
) : MultipleItemRvAdapter<ModuleContentBean, BaseViewHolder>(mData) {

    /**
     * The pool is built on first access, when registerItemProvider constructs HighLightPagerDelegate, and that
     * single instance is kept for the adapter's lifetime.
     */
    private val templatePreImagePool: RecyclerView.RecycledViewPool by lazy { RecyclerView.RecycledViewPool() }

    init {
        finishInitialize()
    }


    /**
     * Seven delegates are registered. key is passed to the pager, topic, feed banner and
     * tool/material delegates, and pageName to the pager and topic delegates.
     */
    override fun registerItemProvider() {
        this.mProviderDelegate.run {
            //注册轮播图
            registerProvider(ModuleBannerDelegate())
            //注册亮点一级分类
            registerProvider(HighLightDelegate())
            //注册亮点二级分类
            registerProvider(HighLightPagerDelegate(key, templatePreImagePool, pageName))
            //注册笔记模块
            registerProvider(ArticleDelegate())
            //注册专题、推荐专题
            registerProvider(TopicDelegate(key, pageName))
            //首页信息流-Banner
            registerProvider(FeedBannerDelegate(key))
            //首页信息流-常用工具&常用素材
            registerProvider(ToolMaterialDelegate(key))

        }
    }

    override fun getViewType(moduleBean: ModuleContentBean): Int {
        // A null resources list is treated as empty, so a module with null or no resources gets
        // the default type before resourceType is read.
        return if ((moduleBean.resources ?: mutableListOf()).isEmpty()) {
            ModuleIntType.defaultType()//默认样式
        } else {
            // The string type is mapped to its matching integer type; for example, a module with
            // resources and resourceType articleType gets ModuleIntType.articleType().
            when (moduleBean.resourceType) {
                ModuleStrType.filterType -> {
                    //筛选二级列表
                    ModuleIntType.filterType()
                }
                ModuleStrType.topicType -> {
                    //专题
                    ModuleIntType.topicType()
                }
                ModuleStrType.recommendFilterType -> {
                    ModuleIntType.recommendFilterType()
                }
                ModuleStrType.recommendTopicType -> {
                    //推荐专题
                    ModuleIntType.recommendTopicType()
                }
                ModuleStrType.articleType -> {
                    //笔记
                    ModuleIntType.articleType()
                }
                ModuleStrType.appHomeBannerType -> {
                    //首页轮播图
                    ModuleIntType.appHomeBannerType()
                }
                ModuleStrType.mixTopicType -> {
                    ModuleIntType.mixTopicType()
                }
                else -> {
                    // Any resourceType not listed above, even with resources present, falls back
                    // to the default style.
                    ModuleIntType.defaultType()//默认样式
                }
            }
        }
    }
}
