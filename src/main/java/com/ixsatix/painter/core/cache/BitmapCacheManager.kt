/*
 * Caches bitmaps in three tiers: an active tier of entries in use, a size-bounded in-memory LRU,
 * and a disk cache, all reached through one lazily created instance. getCache checks the active
 * tier, then the LRU, then optionally disk, promotes any hit into the active tier and acquires it
 * before returning it. putBitmap wraps a bitmap in a BitmapCacheEntry, stores it in the active and
 * LRU tiers, and can write it to disk in the background. The manager also listens for releases,
 * moving released entries into the LRU, and serves as the disk tier's file decoder, loading files
 * through Glide and scaling them down to the key's size.
 */
package com.ixsatix.painter.core.cache

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.ImageUtils
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.foundations.sdk.imageloader.glideModule.GlideApp
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.painter.core.cache.key.CacheKey
import com.ixsatix.painter.core.cache.resource.BitmapCacheEntry
import com.ixsatix.painter.core.cache.resource.CacheResource
import com.ixsatix.painter.core.bitmap.PainterBitmapUtils
import com.ixsatix.shadowinterface.manager.ShadowManager
import java.io.File

class BitmapCacheManager: CacheResource.ReleaseListener, FileDecoder<BitmapCacheEntry>{
    /**
     * 默认缓存位图内存池
     */
    private val mBitmapPool by lazy { Glide.get(IxsatixApplication.getContext()).bitmapPool }

    /**
     * 活动缓存
     */
    private val mActiveCache by lazy {
        ActiveCache(this)
    }

    /**
     * 内存缓存
     */
    private val mLruCache by lazy {
        val calculator = MemorySizeCalculator.Builder(IxsatixApplication.getContext()).build()
        val lruSize = calculator.memoryCacheSize
        // The size comes from a MemorySizeCalculator built for the application context; the third
        // argument is a quarter of it, so a computed size of 40,000,000 gives 10,000,000.
        LruCache(this, lruSize, lruSize / 4)
    }

    /**
     * 磁盘缓存
     */
    private val mDiskLruCache by lazy {
        // Capped at 104,857,600 bytes (100 × 1024 × 1024); this manager is passed as the
        // FileDecoder, so disk reads and writes come back through loadFromFile and saveToFile.
        DiskCache(
            this, 100 * 1024 * 1024L, // 硬编码 100M 空间
            IxsatixApplication.getContext()
        )
    }

    companion object {
        /**
         * Kotlin's lazy synchronizes by default, so concurrent first calls to getInstance still
         * build only one manager.
         */
        private val instanceObject by lazy { BitmapCacheManager() }

        @JvmStatic
        fun getInstance() = instanceObject
    }

    /**
     * 加载活动缓存
     */
    private fun loadActiveCache(key: CacheKey): BitmapCacheEntry? {
        // A recycled bitmap in the active tier is dropped and reported as a miss, so getCache
        // falls through to the LRU and disk tiers.
        return mActiveCache.get(key)?.let {
            // 若 bitmap 被意外回收，缓存删除掉
            if (it.bitmap.isRecycled) {
                mActiveCache.remove(key)
                return null
            }

            Logger.d("BitmapCacheManager", "loadActiveCache success ${key.toActiveCacheString()}")
            return it
        }
    }

    /**
     * 加载磁盘缓存
     */
    private fun loadDiskLruCache(key: CacheKey): BitmapCacheEntry? {
        // A disk hit is promoted into the active tier and gets this manager as its release
        // listener, so releasing it later moves it into the LRU through onReleased.
        return mDiskLruCache.getCache(key)?.also {
            mActiveCache.put(key, it)
            it.setReleaseListener(this)
             Logger.d("BitmapCacheManager", "loadDiskLruCache success ${key.toActiveCacheString()}")
        }
    }

    /**
     * 加载内存缓存
     */
    private fun loadLruCache(key: CacheKey): BitmapCacheEntry? {
        // A recycled bitmap is removed from the LRU and treated as a miss; otherwise the entry is
        // promoted into the active tier.
        return mLruCache.get(key)?.also {
            // 若 bitmap 被意外回收，缓存删除掉
            if (it.bitmap.isRecycled) {
                mLruCache.remove(key)
                return null
            }

            mActiveCache.put(key, it)
             Logger.d("BitmapCacheManager", "loadLruCache success ${key.toActiveCacheString()}")
        }
    }

    /**
     * 缓存中放入 bitmap
     */
    private fun putCache(
        key: CacheKey,
        value: BitmapCacheEntry,
        saveToDisk: Boolean
    ) {
        // When the bitmap is already recycled, no tier stores the entry, but putBitmap still
        // returns it.
        if (value.cacheBitmap.isRecycled) return

        mActiveCache.put(key, value)
        mLruCache.put(key, value)
        value.setReleaseListener(this)
        // Acquires the entry once before putBitmap hands it back, just as getCache acquires every
        // hit.
        value.acquire()
        if (saveToDisk) {
            // The disk write is launched through CoroutineExt.launchAsync instead of running
            // inline, so putBitmap doesn't wait for the file.
            CoroutineExt.launchAsync { mDiskLruCache.putCache(key, value) }
        }
    }


    /**
     * 回收图片资源时，放入内存缓存
     */
    override fun onReleased(key: CacheKey, value: CacheResource<*>) {
        Logger.d("BitmapCacheManager", "onReleased $key")
        // Only bitmap entries go back into the LRU tier; other resource types are ignored.
        if (value is BitmapCacheEntry) {
            mLruCache.put(key, value)
        }
    }

    /**
     * 清空所有内存缓存和磁盘缓存
     */
    fun clear() {
        // The disk tier is cleared before the LRU, and both run inside the launched coroutine
        // rather than on the caller's thread.
        CoroutineExt.launchAsync {
            clearDiskLruCache()
            clearLruCache()
        }
    }

    /**
     * 清空磁盘缓存
     */
    fun clearDiskLruCache() {
        // Clearing goes through DiskCache.close, which closes the disk cache, deletes the stored
        // size records and opens it again.
        mDiskLruCache.close()
    }

    /**
     * 清空内存缓存
     */
    fun clearLruCache() {
        mLruCache.clear()
    }

    override fun loadFromFile(key: CacheKey, file: File): BitmapCacheEntry? {
        try {
            // Decodes the file with Glide at the key's width and height and blocks on get until
            // the bitmap is ready, so this must run off the main thread.
            GlideApp.with(IxsatixApplication.getContext()).asBitmap()
                .load(file)
                .skipMemoryCache(true)
                .submit(key.getWidth(), key.getHeight())
                .get()
                ?.let { bitmap ->
                    val entity = BitmapCacheEntry(key, bitmap, mBitmapPool)
                    // The decoded entry passes through resize, which returns null when the bitmap
                    // is smaller than the key.
                    return resize(entity, key)
                }
        } catch (e: Throwable) {
            // Any decode failure is reported to the crash bridge and treated as a cache miss.
            ShadowManager.getCrashReportBridge().postCatchedException(e)
            return null
        }
        return null
    }

    override fun saveToFile(key: CacheKey, value: BitmapCacheEntry, file: File): Boolean {
        return ImageUtils.saveBitmap(value.cacheBitmap, file)
    }

    /**
     * 获取位图缓存
     * @param key 缓存 key
     * @param allowDisk 是否允许加载磁盘缓存
     *
     */
    fun getCache(
        key: CacheKey,
        allowDisk: Boolean = true
    ): BitmapCacheEntry? {
        // A zero width or height is rejected before any tier is touched.
        if (key.getWidth() == 0 || key.getHeight() == 0)  {
            Logger.w("BitmapPoolUtils","get cache width or height must be > 0")
            return null
        }
        var target = loadActiveCache(key)
        if (target == null) {
            target = loadLruCache(key)
        }
        if (target == null && allowDisk) {
            target = loadDiskLruCache(key)
        }

        // Every hit is acquired, so the caller is expected to hand it back through
        // releaseActiveCache.
        target?.acquire()

        return target
    }

    /**
     * 获取缓存文件路径
     */
    fun getCacheFilePath(key: CacheKey): String? {
        return mDiskLruCache.getCacheFilePath(key)
    }

    /**
     * 放入 bitmap
     */
    fun putBitmap(key: CacheKey, bitmap: Bitmap, saveToDisk: Boolean): BitmapCacheEntry? {
        if (key.getWidth() == 0 || key.getHeight() == 0)  {
            Logger.w("BitmapPoolUtils","put cache width or height must be > 0")
            return null
        }
        return BitmapCacheEntry(key, bitmap, mBitmapPool).also {
            putCache(key, it, saveToDisk)
        }
    }

    /**
     * 释放活动内存
     */
    fun releaseActiveCache(entry: BitmapCacheEntry?) {
        // Only entries that report themselves releasable are released from the active tier, by
        // their own key.
        if (entry != null && entry.isReleasable) {
            mActiveCache.release(entry.key)
        }
    }

    override fun resize(origin: BitmapCacheEntry, key: CacheKey): BitmapCacheEntry? {
        val originBitmap = origin.bitmap
        if (originBitmap.isRecycled) {
            return null
        }

        // 尺寸一致
        if (origin.getWidth() == key.getWidth() && origin.getHeight() == key.getHeight()) {
            return origin
        }

        // 若小于目标尺寸
        if (origin.getWidth() <= key.getWidth() && origin.getHeight() <= key.getHeight()) {
            // An origin no larger than the key in either dimension is rejected rather than
            // enlarged; for example, 100x80 for a 200x80 key returns null.
            return null
        }

        // At least one side exceeds the key here, so the bitmap is scaled to the key's size; for
        // example, 300x100 for a 200x200 key reaches this point because its width is larger.
        val scaledBitmap = PainterBitmapUtils.createScaledBitmap(
            originBitmap,
            key.getWidth(),
            key.getHeight()
        )

        return BitmapCacheEntry(key, scaledBitmap, mBitmapPool)
    }
}
