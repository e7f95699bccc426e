/*
 * Runs as a doOnNext step on the io thread before tab lists reach the UI, so already extracted
 * entities appear loaded without a new download.
 */
package com.ixsatix.video.clip.edit.viewmodel

import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CachedResource
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.LoadState
import io.reactivex.functions.Consumer
import kotlin.Pair

// Marks entities whose stroke files are already on disk as loaded.
object StrokeModelChecker : Consumer<Pair<List<CmsTab>, List<List<CmsEntity>>>> {
    override fun accept(t: Pair<List<CmsTab>, List<List<CmsEntity>>>) {
        // The tab list in first is ignored; every entity of every list is checked, and entities
        // that fail to parse or have no directory keep their current status.
        t.second.flatten().forEach {
            val cmsModel = CachedResource.parseEffect(it)
            if (cmsModel != null && cmsModel.dirFile.exists()) {
                it.model = cmsModel
                it.status = LoadState.Loaded(cmsModel)
            }
        }
    }
}
