/*
 * Maps element hash codes to image URLs through two levels: an in-memory LRU cache of up to 2048
 * entries in front of a database table reached through the DAO. A read fills the memory level from
 * the database on a miss, while writes and removals change both levels so they stay in step. Every
 * method is annotated for worker threads.
 */
package com.ixsatix.module.ttxs.imageedit.common.record

import android.util.LruCache
import androidx.annotation.WorkerThread
import com.ixsatix.module.ttxs.imageedit.common.database.PhotoEditDatabase
import com.ixsatix.module.ttxs.imageedit.common.database.imageurl.ImageUrlEntity

object ElementImageUrlCache {
    private val imageUrlLruCache by lazy {
        LruCache<String, String>(2048)
    }
    private val imageUrlDao by lazy {
        PhotoEditDatabase.getInstance().imageUrlDao()
    }

    /**
     * 根据元素 hashCode，获取元素的图片 Url
     */
    @WorkerThread
    fun getImageUrl(elementHashCode: String): String? {
        // On a memory miss, a database hit is copied into the LRU so later lookups skip the DAO. A
        // miss in both levels returns null and stores nothing.
        return imageUrlLruCache.get(elementHashCode) ?: imageUrlDao.findById(elementHashCode)
            ?.also { imageUrlLruCache.put(elementHashCode, it.imageUrl) }?.imageUrl
    }

    /**
     * 按元素 hashCode 储存元素 Url
     *
     * @param elementHashCode 元素 hashCode
     * @param imageUrl 元素 Url
     */
    @WorkerThread
    fun putImageUrl(elementHashCode: String, imageUrl: String) {
        imageUrlLruCache.put(elementHashCode, imageUrl)
        // Checking for an existing row first chooses between insert and update, so each hash code
        // keeps one row.
        if (imageUrlDao.findById(elementHashCode) == null) {
            imageUrlDao.insert(ImageUrlEntity(elementHashCode, imageUrl))
        } else {
            imageUrlDao.update(elementHashCode, imageUrl)
        }
    }

    /**
     *  Removes the imageUrl at the given elementHashCode.
     *      清除所给元素 Url
     */
    @WorkerThread
    fun removeImageUrl(elementHashCode: String) {
        imageUrlLruCache.remove(elementHashCode)
        imageUrlDao.delete(elementHashCode)
    }
}
