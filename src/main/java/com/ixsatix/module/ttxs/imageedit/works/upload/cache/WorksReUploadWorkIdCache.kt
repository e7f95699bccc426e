/*
 * Keeps in memory the 16 most recently used mappings from local work id to work id, and get
 * returns null for a missing or evicted key.
 */
package com.ixsatix.module.ttxs.imageedit.works.upload.cache

import android.util.LruCache

object WorksReUploadWorkIdCache {

    private val lruCacheLazy = lazy {
        LruCache<String, Long>(16)
    }

    private val lruCache: LruCache<String, Long> by lruCacheLazy

    @JvmStatic
    fun get(localWorkId: String): Long? {
        return lruCache[localWorkId]
    }

    @JvmStatic
    fun put(localWorkId: String, workId: Long) {
        lruCache.put(localWorkId, workId)
    }
}
