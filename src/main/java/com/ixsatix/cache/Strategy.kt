package com.ixsatix.cache

/**
 * 缓存策略
 */
enum class Strategy {
    KV, //KV缓存
    /**
     * CacheManager throws CacheException for FILE on every call.
     */
    FILE //文件缓存，暂时用不到，目前只实现了kv缓存，如果新增则需要实现
}
