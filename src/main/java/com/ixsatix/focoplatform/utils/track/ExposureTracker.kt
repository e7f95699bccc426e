package com.ixsatix.focoplatform.utils.track

import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents

/**
 * 内容点击上报, the click beside [ExposureDataFactory]'s exposure of the same card.
 */
object ExposureTracker {

    @JvmStatic
    fun trackClick(id: Int, title: String?, source: String) {
        AnalyticsEvents.trackArticleClick(source, id, title, 0, null)
    }
}
