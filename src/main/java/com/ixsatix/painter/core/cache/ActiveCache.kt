/*
 * Holds the entries that are currently handed out, keyed by content plus size, so the same content
 * at two sizes makes two entries. get, put and remove lock the cache; release calls get and remove
 * separately and relies on CacheResource.release to decide whether an entry leaves and goes to the
 * listener.
 */
package com.ixsatix.painter.core.cache

import com.ixsatix.painter.core.cache.key.CacheKey
import com.ixsatix.painter.core.cache.resource.BitmapCacheEntry
import com.ixsatix.painter.core.cache.resource.CacheResource

/**
 * 活动缓存：正在被使用的资源。release 时引用计数减到 0 的资源离开活动缓存，并交给监听者。
 */
internal class ActiveCache(private val listener: CacheResource.ReleaseListener) {
    private val entries = HashMap<String, BitmapCacheEntry>()

    @Synchronized
    fun get(key: CacheKey): BitmapCacheEntry? = entries[key.toActiveCacheString()]

    @Synchronized
    fun put(key: CacheKey, value: BitmapCacheEntry) {
        entries[key.toActiveCacheString()] = value
    }

    @Synchronized
    fun remove(key: CacheKey): BitmapCacheEntry? = entries.remove(key.toActiveCacheString())

    fun release(key: CacheKey) {
        val entry = get(key) ?: return
        // The listener is detached first so CacheResource.release does not notify on its own. This
        // method notifies once, after removing the entry.
        entry.setReleaseListener(null)
        // release also returns false when the count was already zero. In that case the entry stays
        // and gets its listener back.
        if (entry.release()) {
            remove(key)
            listener.onReleased(key, entry)
        } else {
            entry.setReleaseListener(listener)
        }
    }
}
