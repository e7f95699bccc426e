/*
 * Handles clicks on a topic row's "more" title by logging a topic click with the topic id and
 * name, then opening the topic details screen with the see-all source label.
 */
package com.pelvivia.pelvivia.ui.adapter.main.highlight

import android.view.View
import com.pelvivia.pelvivia.ui.topic.TopicDetailsActivity
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents

class TopicClickListener(private val topicId: Int, private val topicName: String?) :
    View.OnClickListener {
    override fun onClick(v: View) {
        AnalyticsEvents.trackTopicClick("首页", topicId.toString(), topicName)
        TopicDetailsActivity.start(
            v.context,
            topicName,
            topicId.toString(),
            "专题see-all"
        )
    }
}
