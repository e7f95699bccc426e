/*
 * Times how long image-edit resources take to load and reports one gd_resource_load event for each
 * tracked load. onResourceLoadStart records a resource with its start time only when it has
 * displayType 0, is not selected and is not yet downloaded. loadResourceEnd finds the pending
 * entries that match through isTheSame, removes them and sends the duration, file info and edit
 * context asynchronously. Entries whose end is never reported stay in pendingLoads.
 */
package com.ixsatix.module.ttxs.apm

import app.image.edit.mark.resource.data.manager.ImageMarkResourceManager
import com.ixsatix.analytics.android.sdk.analyticsa.GdApmDataWrapper
import com.ixsatix.android.sls.apm.edit.EditInfoProvider
import com.ixsatix.android.sls.util.FileUtil
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.imageedit.util.ElementUrlLoader

object EditResourceLoadApm {

    /**
     * Turns functionType into the logged scene name: "text" and "word" both become "text", and
     * unknown values pass through unchanged, so "frame" stays "frame".
     */
    private fun mapScene(functionType: String): String {
        return when (functionType) {
            "watermark" -> "water_mark"
            "sticker" -> "sticker"
            "filter" -> "filter"
            "text",
            "word" -> "text"
            else -> functionType
        }
    }

    /**
     * Each pair holds a resource and its start time in milliseconds, so the same resource started
     * at two different times gives two entries.
     */
    private val pendingLoads = mutableSetOf<Pair<ImageMarkResourceBean, Long>>()

    /**
     * 未选中且未下载过的资源，才加入埋点记录列表。
     */
    private fun shouldTrackLoad(resource: ImageMarkResourceBean): Boolean {
        // These cheap checks come before the download lookup, so the manager is only queried for
        // unselected resources with displayType 0.
        if (resource.displayType != 0) return false
        if (resource.isSelected) return false
        // 没下载过
        return !ImageMarkResourceManager.getInstance().isResourceDownloaded(resource)
    }

    fun onResourceLoadStart(resource: ImageMarkResourceBean) {
        if (shouldTrackLoad(resource)) {
            pendingLoads.add(resource to System.currentTimeMillis())
        }
    }

    fun loadResourceEnd(
        resource: ImageMarkResourceBean,
        editInfoProvider: EditInfoProvider,
        isSuccess: Boolean
    ) {
        // An explicit iterator allows removal while looping; every pending entry that matches is
        // removed and reported, so two starts lead to two events.
        val iterator = pendingLoads.iterator()
        while (iterator.hasNext()) {
            val pair = iterator.next()
            if (resource.isTheSame(pair.first)) {
                iterator.remove()
                // The duration is computed inside the async block, so it includes any delay before
                // the coroutine runs.
                CoroutineExt.launchSafeAsync {
                    // The preview is turned into a URL for FileUtil to read the size and
                    // extension, while the raw preview is still what gets logged as url.
                    val url = ElementUrlLoader.ModelLoaderHelper.toUrl(resource.preview)
                    val info = FileUtil.parseFileInfoFromPath(url)
                    GdApmDataWrapper.video("gd_resource_load")
                        .fill("scene", mapScene(resource.functionType))
                        .fill("page", editInfoProvider.page.value)
                        .fill("duration", (System.currentTimeMillis() - pair.second).toString())
                        .fill("url", resource.preview)
                        .fill("size", info.size)
                        .fill("ext", info.ext)
                        .fill("work_id", editInfoProvider.workId)
                        .fill("edit_mode", editInfoProvider.editMode.value)
                        .fill("state", if (isSuccess) "1" else "0")
                        .fill("resource_id", resource.sourceId ?: "")
                        .sendLog()
                }
            }
        }
    }
}
