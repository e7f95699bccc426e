/*
 * Handles the drag-to-see-more gesture on a topic row. It logs a topic click for the module and
 * opens its topic details screen, using the drag container's context and a source label that
 * differs from the one TopicClickListener passes.
 */
package com.pelvivia.pelvivia.ui.adapter.main.highlight

import com.pelvivia.pelvivia.ui.topic.TopicDetailsActivity
import com.pelvivia.pelvivia.widgets.drag.more.DragContainer
import com.pelvivia.pelvivia.widgets.drag.more.DragEventListener
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean

internal class TemplateDragListener(
    private val data: ModuleContentBean,
    private val dragContainer: DragContainer
) : DragEventListener {
    override fun onDragEvent() {
        AnalyticsEvents.trackTopicClick("首页", data.id.toString(), data.name)
        TopicDetailsActivity.start(
            dragContainer.context,
            data.name,
            data.id.toString(),
            "专题see-all拖动"
        )
    }
}
