/*
 * Replaces the cached top tabs with the fetched list, clearing first so no stale tabs remain, and
 * passes the list on unchanged.
 */
package com.ixsatix.video.clip.edit.repository

import com.ixsatix.video.clip.edit.model.CmsTab

import io.reactivex.functions.Function

object CmsTabCacheStore : Function<List<CmsTab>, List<CmsTab>> {
    override fun apply(t: List<CmsTab>): List<CmsTab> {
        CmsMemCache.instance.topTabs.clear()
        CmsMemCache.instance.topTabs.addAll(t)
        return t
    }
}
