package com.pelvivia.pelvivia.ui.home.adapter.main.listener

import android.view.View
import com.pelvivia.pelvivia.ui.topic.TopicDetailsActivity
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents

/**
 * The see-all cell at the end of a topic row: logs the click and opens the topic page, with the
 * home tab's key as the source.
 */
class TemplateItemClickListener(private val topicId: Int, private val topicName: String?, private val key: String?) :
    View.OnClickListener {
    override fun onClick(v: View) {
        AnalyticsEvents.trackTopicClick(key, topicId.toString(), topicName)
        TopicDetailsActivity.start(v.context, topicName, topicId.toString(), key)
    }
}
