/*
 * Keeps a process-wide LRU map from an element hash string to a local path, holding at most 64
 * entries; the map is created on first use.
 */
package com.ixsatix.painter.editor.element.background

import android.util.LruCache

object BackgroundElementUrlCache {
    private val pathMapLazy = lazy { LruCache<String, String>(64) }

    @JvmStatic
    fun getLocalPath(elementHashCode: String): String? {
        return pathMap[elementHashCode]
    }

    @JvmStatic
    fun putLocalPath(elementHashCode: String, localPath: String) {
        pathMap.put(elementHashCode, localPath)
    }

    private val pathMap: LruCache<String, String>
        get() = pathMapLazy.value
}
