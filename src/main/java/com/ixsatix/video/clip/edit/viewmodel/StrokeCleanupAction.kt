/*
 * Runs as an RxJava Action on the io thread after an entity's download completes, so the entity
 * has a ready directory by the time the completion callback reports it loaded.
 */
package com.ixsatix.video.clip.edit.viewmodel

import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CachedResource
import com.evrinia.daydaytobusiness.util.ZipExtractor
import io.reactivex.functions.Action

// Unpacks the downloaded archive into the model's directory and removes the archive.
class StrokeCleanupAction(private val entity: CmsEntity): Action {
    override fun run() {
        // The cast throws if the model is not an effect resource, and that error ends the download
        // stream it runs in.
        val model = entity.model as CachedResource.EffectResource
        ZipExtractor().setSource(model.cacheFile)
            .setDestination(model.dirFile)
            .unzip()
        FileUtils.deleteRecursively(model.cacheFile)
    }
}
