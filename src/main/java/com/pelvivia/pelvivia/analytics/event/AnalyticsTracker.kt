/*
 * Builds and sends two analytics events. Each one sets an event name and numeric id, fills a
 * single field with the given source, and calls track.
 */
package com.pelvivia.pelvivia.analytics.event

import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper

/**
 * The app's page-visit and button-click events.
 */
object AnalyticsTracker {

    fun pageVisit(source: String?) {
        GdDataWrapper.newWrapper().eventName("page_visit").eventId(29003)
            .fill("source", source).result().track()
    }

    fun buttonClick(source: String?) {
        GdDataWrapper.newWrapper().eventName("button_click").eventId(29018)
            .fill("button_source", source).result().track()
    }
}
