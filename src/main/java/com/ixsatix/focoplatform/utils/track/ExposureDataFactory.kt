package com.ixsatix.focoplatform.utils.track

import com.ixsatix.focoplatform.exposure.ExposureData
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents

/**
 * 内容曝光数据：a content card (id, title) shown from a source, reported once per group and id
 * as an article exposure.
 */
object ExposureDataFactory {

    @JvmStatic
    fun create(group: String, id: Int, title: String?, source: String): ExposureData {
        return ExposureData(group, "$source-$id", AnalyticsEvents.exposeArticle(source, id, title, 0, null))
    }
}
