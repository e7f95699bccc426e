/*
 * Stores cache resources as files in a Glide DiskLruCache under an ElementCache directory, and
 * keeps a database row per key recording the width and height last written. The supplied
 * FileDecoder owns the file format for both reading and writing. A read uses the file only when
 * the recorded size is valid for the key, and a write keeps an existing valid entry but replaces
 * an invalid one. The cache is opened at construction, and close shuts it down, deletes the size
 * records and reopens it, so the instance stays usable afterwards.
 */
package com.ixsatix.painter.core.cache

import android.content.Context
import com.bumptech.glide.disklrucache.DiskLruCache
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.painter.core.cache.db.DiskCacheDao
import com.ixsatix.painter.core.cache.db.DiskCacheDatabase
import com.ixsatix.painter.core.cache.db.DiskCacheEntity
import com.ixsatix.painter.core.cache.key.CacheKey
import com.ixsatix.painter.core.cache.resource.CacheResource
import java.io.File

// 磁盘缓存
class DiskCache <V: CacheResource<*>> (
    private val mFileDecoder: FileDecoder<V>,
    private val maxSize: Long,
    private val mContext: Context
) {
    // 默认常量
    companion object {
        /**
         * One file per entry, which getFile(0) addresses below.
         */
        const val VALUE_COUNT = 1
        const val APP_VERSION = 1
        const val DIR_NAME = "ElementCache"
    }

    /**
     * Stays null when opening fails, and every method then treats the cache as a miss or does
     * nothing.
     */
    private var diskLruCache: DiskLruCache? = null

    // 缓存资源存取信息，只用更新其中信息来校验缓存正确性
    private val mDiskCacheDao: DiskCacheDao by lazy {
        DiskCacheDatabase.newInstance().diskCacheDao()
    }

    // 校验缓存
    private fun isCacheValid(key: CacheKey): Boolean {
        // Validity is decided by the stored entity's hasValid check against the requested key.
        mDiskCacheDao.get(key.toString())?.let {entity ->
            Logger.d("DiskCache", "key:${key.toActiveCacheString()} checkValid target:w=${key.getWidth()},h=${key.getHeight()}; value:w=${entity.width},h=${entity.height}")
            return entity.hasValid(key)
        }
        return true // 数据库中没有记录时视为有效
    }

    // 删除全部数据库缓存实体
    private fun restoreEntries() {
        try {
            // Rows are deleted one at a time; an exception stops the loop and is only printed.
            mDiskCacheDao.all.forEach { entity ->
                mDiskCacheDao.delete(entity)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // 开启磁盘缓存连接
    private fun openDiskLruCache() {
        // Prefers the external cache directory and falls back to internal cache storage when
        // external storage is unavailable.
        val dir = if (mContext.externalCacheDir != null) {
            mContext.externalCacheDir!!.path
        } else {
            mContext.cacheDir.path
        }
        // A failure to open leaves diskLruCache null instead of throwing from the constructor.
        diskLruCache = kotlin.runCatching {
            DiskLruCache.open(
                File("$dir/$DIR_NAME/"),
                APP_VERSION,
                VALUE_COUNT,
                maxSize
            )
        }.getOrNull()
    }

    // 保存数据库实体
    private fun saveEntity(key: CacheKey) {
        // Updates the existing row's size, or inserts a new row keyed by key.toString().
        mDiskCacheDao.get(key.toString())?.let { entity ->
            entity.height = key.getHeight()
            entity.width = key.getWidth()
            mDiskCacheDao.update(entity)
        } ?: run {
            val entity = DiskCacheEntity().apply {
                height = key.getHeight()
                width = key.getWidth()
                keyStr = key.toString()
            }
            mDiskCacheDao.insert(entity)
        }
    }

    /**
     * Runs after the constructor properties are set, so mContext and maxSize are available when
     * the cache opens.
     */
    init {
        openDiskLruCache()
    }

    /**
     * 关闭DiskLruCache
     */
    @Synchronized
    fun close() {
        // Errors during shutdown are printed and ignored; the cache is reopened in every case.
        kotlin.runCatching {
            diskLruCache?.close()
            diskLruCache?.delete()
            restoreEntries()
        }.onFailure {
            it.printStackTrace()
        }
        openDiskLruCache()
    }

    /**
     * Shares this instance's lock with putCache, so a read never overlaps a write.
     */
    @Synchronized
    fun getCache(key: CacheKey): V? {
        Logger.d("DiskCache", "getCache $key")
        // A missing entry or an exception during lookup returns null before the size check.
        val file = kotlin.runCatching {
            diskLruCache?.get(key.toString())?.getFile(0)
        }.onFailure {
            Logger.d("DiskCache", "getCache Exception")
            return null
        }.getOrNull() ?: return null
        // 记录的尺寸不满足时不使用缓存
        if (!isCacheValid(key)) return null
        return mFileDecoder.loadFromFile(key, file)
    }

    fun getCacheFilePath(key: CacheKey): String? {
        kotlin.runCatching {
            // Returns the path of the entry's single file, or null when there is no entry or the
            // lookup throws.
            diskLruCache?.get(key.toString()).let { value ->
                return@getCacheFilePath value?.getFile(0)?.path
            }
        }.onFailure {
            Logger.d("DiskCache", "getCacheFilePath Exception")
        }
        return null
    }

    /**
     * 缓存一个bitmap
     * @param key 保存key
     * @param value 保存bitmap
     */
    @Synchronized
    fun putCache(key: CacheKey, value: V) {
        Logger.d("DiskCache", "putCache $key")
        diskLruCache?.let { diskLruCache ->
            if (diskLruCache.isClosed()) {
                return
            }
            val keyStr = key.toString()
            try {
                var editor: DiskLruCache.Editor? = null
                // An existing entry whose recorded size is valid for the key is kept as it is;
                // otherwise it is removed and written again.
                if (diskLruCache.get(keyStr) != null) {
                    if (isCacheValid(key)) return
                    diskLruCache.remove(keyStr)
                }
                editor = diskLruCache.edit(keyStr)
                val file = editor!!.getFile(0)
                // The decoder writes the file, and only a successful write is committed and then
                // recorded in the database.
                val saved = try {
                    mFileDecoder.saveToFile(key, value, file)
                } catch (e: Throwable) {
                    editor.abort()
                    throw e
                }
                if (saved) {
                    try {
                        editor.commit()
                    } catch (e: Throwable) {
                        // If the commit throws, the written file is deleted and no size record is
                        // saved; errors during this cleanup are ignored.
                        Logger.d("DiskCache", "putCache editor commit error ${e.message}")
                        try {
                            file.delete()
                            editor.abort()
                        } catch (e: Throwable) {

                        }
                        return
                    }
                    // 缓存成功，保存一个实体记录
                    saveEntity(key)
                } else {
                    editor.abort()
                }
            } catch (e: Throwable) {
                // saveEntity is skipped whenever an earlier step throws, and the exception is only
                // printed.
                e.printStackTrace()
            }
        }
    }
}
