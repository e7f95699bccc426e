/*
 * Routes cache operations by Strategy: the KV case forwards to a lazily created MmkvCache, and any
 * other strategy throws CacheException carrying "<name> not impl", so a strategy named X gives "X
 * not impl". Each public method is a single when-expression, so dispatch happens on every call and
 * the only state kept is the MmkvCache instance. The package's top-level functions always pass
 * Strategy.KV, so their calls take the MmkvCache branch.
 */
package com.ixsatix.cache.manager

import android.content.Context
import com.ixsatix.cache.Strategy
import com.ixsatix.cache.exception.CacheException
import com.ixsatix.cache.impl.MmkvCache

internal class DefaultCacheManager {

    /**
     * Created on first access, so constructing the manager does not create MmkvCache; all methods
     * share this one instance.
     */
    private val mmkvCache by lazy {
        MmkvCache()
    }

    /**
     * Passes the store id as the only argument; no key is checked.
     */
    fun containsKey(id: String, strategy: Strategy): Boolean = when (strategy) {
        Strategy.KV -> mmkvCache.containsKey(id)
        else -> throw CacheException("${strategy.name} not impl")
    }

    /**
     * Unlike the other methods, takes no strategy and always goes to MmkvCache.
     */
    fun initCache(context: Context) {
        mmkvCache.initCache(context)
    }

    fun <T> putValue(key: String, value: T, replace: Boolean, id: String, strategy: Strategy): Boolean =
        when (strategy) {
            Strategy.KV -> mmkvCache.putValue(key, value, replace, id)
            else -> throw CacheException("${strategy.name} not impl")
        }

    fun getIntValue(key: String, defaultValue: Int, id: String, strategy: Strategy): Int =
        when (strategy) {
            Strategy.KV -> mmkvCache.getIntValue(key, defaultValue, id)
            else -> throw CacheException("${strategy.name} not impl")
        }

    fun getLongValue(key: String, defaultValue: Long, id: String, strategy: Strategy): Long =
        when (strategy) {
            Strategy.KV -> mmkvCache.getLongValue(key, defaultValue, id)
            else -> throw CacheException("${strategy.name} not impl")
        }

    fun getStringValue(key: String, defaultValue: String?, id: String, strategy: Strategy): String? =
        when (strategy) {
            Strategy.KV -> mmkvCache.getStringValue(key, defaultValue, id)
            else -> throw CacheException("${strategy.name} not impl")
        }

    fun getBooleanValue(key: String, defaultValue: Boolean, id: String, strategy: Strategy): Boolean =
        when (strategy) {
            Strategy.KV -> mmkvCache.getBooleanValue(key, defaultValue, id)
            else -> throw CacheException("${strategy.name} not impl")
        }

    fun <T> getObjValue(clazz: Class<T>, key: String, id: String, strategy: Strategy): T? =
        when (strategy) {
            Strategy.KV -> mmkvCache.getObjValue(clazz, key, id)
            else -> throw CacheException("${strategy.name} not impl")
        }

    fun <T> getListObjValue(clazz: Class<T>, key: String, id: String, strategy: Strategy): List<T>? =
        when (strategy) {
            Strategy.KV -> mmkvCache.getListObjValue(clazz, key, id)
            else -> throw CacheException("${strategy.name} not impl")
        }
}
