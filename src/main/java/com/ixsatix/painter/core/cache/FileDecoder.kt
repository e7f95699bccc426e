package com.ixsatix.painter.core.cache

import com.ixsatix.painter.core.cache.key.CacheKey
import com.ixsatix.painter.core.cache.resource.CacheResource
import java.io.File

/**
 * 缓存资源与文件之间的转换，以及按 key 的尺寸缩放
 */
interface FileDecoder<V : CacheResource<*>> {
    fun loadFromFile(key: CacheKey, file: File): V?

    fun saveToFile(key: CacheKey, value: V, file: File): Boolean

    /**
     * 缩小到 key 的尺寸；origin 小于 key 时返回 null
     */
    fun resize(origin: V, key: CacheKey): V?
}
