/*
 * Holds the string keys for home module types, such as filter, topic, article, tool, banner and
 * mixed topic modules. Each key is a mutable var, so code may reassign it at runtime.
 */
package com.pelvivia.pelvivia.ui.home.adapter.configs

@Retention(AnnotationRetention.SOURCE)
annotation class ModuleStrType {
    companion object {
        var filterType: String = "filter"
        var recommendFilterType: String = "recommend_filter"
        var topicType: String = "topic"
        var recommendTopicType: String = "recommend_topic"
        var articleType: String = "article"
        var toolType: String = "tool"
        var feedBannerType: String = "feed_banner"
        var toolMaterialType: String = "tool_material"
        var appHomeBannerType: String = "app_home_banner"
        var mixTopicType: String = "mix_topic"

        /** The material centre's leading placeholder row, which no module of the server has. */
        fun defaultType() = "default"
    }
}
