/*
 * Keeps lists of PainterInfo in an in-memory map keyed by the identity string of the owning
 * activity, so two activities of the same class get separate entries.
 */
package com.ixsatix.module.ttxs.imageedit.manager

import android.app.Activity
import com.ixsatix.foundations.sdk.core.ObjectUtils
import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.core.geometry.FileUtils
import com.ixsatix.painter.editor.constant.StoragePaths
import java.io.File

// Painter infos kept per activity, keyed by the activity's identity string
object PainterInfoEditorManager {

    private fun clearEditorCache() {
        val cacheDir = StoragePaths.editDir
        if (File(cacheDir).exists()) {
            FileUtils.deleteDirectory(cacheDir)
        }
    }

    /**
     * A null activity or list returns early without touching the cache. Otherwise the whole editor
     * cache directory is deleted before the list is stored, replacing any earlier list for that
     * activity.
     */
    fun savePainterInfos(activity: Activity?, painterInfos: List<PainterInfo>?) {
        if (activity == null || painterInfos == null) {
            return
        }
        clearEditorCache()
        val key = ObjectUtils.identityToString(activity)
        painterInfoMap[key] = painterInfos
    }

    fun removePainterInfos(activity: Activity?) {
        if (activity == null) {
            return
        }
        val key = ObjectUtils.identityToString(activity)
        if (painterInfoMap.containsKey(key)) {
            painterInfoMap.remove(key)
        }
    }

    private val painterInfoMap: MutableMap<String, List<PainterInfo>> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        LinkedHashMap<String, List<PainterInfo>>()
    }

}
