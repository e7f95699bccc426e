/*
 * Handles item clicks in the topic style list. The clicked position indexes firstBean.topics, the
 * same list the adapter shows, and the chosen topic's title and id open the topic details screen
 * before a topic click is logged.
 */
package com.pelvivia.pelvivia.ui.adapter.main.highlight

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelvivia.pelvivia.ui.topic.TopicDetailsActivity
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents
import com.ixsatix.shadowinterface.beans.home.ResourcesBean
import com.ixsatix.shadowinterface.beans.home.TopicBean

internal class TopicStyleClickListener(private val firstBean: ResourcesBean) :
    BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val topicBean: TopicBean = firstBean.topics[position]
        TopicDetailsActivity.start(
            view.context,
            topicBean.title,
            topicBean.id.toString(),
            "首页topic-recommend"
        )
        AnalyticsEvents.trackTopicClick("首页", topicBean.id.toString(), topicBean.title)
    }
}
