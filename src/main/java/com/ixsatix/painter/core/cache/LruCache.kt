/*
 * An in-memory bitmap cache built on android.util.LruCache, limited in bytes and keyed by content
 * plus size. get first tries an exact match, then looks for a larger bitmap of the same content
 * and asks the decoder to shrink it, caching the result under the requested key. Evicted entries
 * go to BitmapCacheEntry.recycle.
 */
package com.ixsatix.painter.core.cache

import com.ixsatix.painter.core.cache.key.CacheKey
import com.ixsatix.painter.core.cache.resource.BitmapCacheEntry

/**
 * 按字节数限制的位图内存缓存。大于 maxEntrySize 的位图不进内存缓存；按 key 找不到时，同一内容的
 * 更大尺寸会经 decoder 缩放后返回。被挤出的位图交还给位图池。
 */
internal class LruCache(
    private val decoder: FileDecoder<BitmapCacheEntry>,
    maxSize: Int,
    private val maxEntrySize: Int
) {
    /**
     * android.util.LruCache rejects a maximum of zero or less, so at least 1 is passed.
     */
    private val cache = object : android.util.LruCache<String, BitmapCacheEntry>(maxOf(maxSize, 1)) {
        // Sizes are counted in bytes. A 1000x1000 ARGB_8888 bitmap counts as 4,000,000.
        override fun sizeOf(key: String, value: BitmapCacheEntry): Int = value.bitmap.allocationByteCount

        override fun entryRemoved(evicted: Boolean, key: String, oldValue: BitmapCacheEntry, newValue: BitmapCacheEntry?) {
            // Only evictions for space, including evictAll from clear, recycle the bitmap. An
            // explicit remove or a put that replaces an entry does not.
            if (evicted) oldValue.recycle()
        }
    }

    fun get(key: CacheKey): BitmapCacheEntry? {
        cache.get(key.toActiveCacheString())?.let { return it }
        // snapshot() gives a copy, so scanning does not change recency. The first match in
        // snapshot order is used.
        val larger = cache.snapshot().values.firstOrNull {
            it.key.keyStr == key.keyStr && it.getWidth() >= key.getWidth() && it.getHeight() >= key.getHeight()
                    && !it.bitmap.isRecycled
        } ?: return null
        // A null from resize makes get return null. The shrunk result may still be skipped by put
        // if it is too large.
        return decoder.resize(larger, key)?.also { put(key, it) }
    }

    fun put(key: CacheKey, value: BitmapCacheEntry) {
        // Entries above the limit are simply not cached. For example, with a 4,000,000-byte limit,
        // a 1200x1000 ARGB_8888 bitmap of 4,800,000 bytes is skipped.
        if (value.bitmap.allocationByteCount > maxEntrySize) return
        cache.put(key.toActiveCacheString(), value)
    }

    fun remove(key: CacheKey) {
        cache.remove(key.toActiveCacheString())
    }

    fun clear() {
        cache.evictAll()
    }
}
