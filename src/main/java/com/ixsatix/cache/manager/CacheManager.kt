/*
 * Routes each cache call by strategy: KV goes to one lazily created MmkvStore, and any other
 * strategy throws a CacheException that names it, such as "FILE not impl". initCache must be
 * called before the other methods so that the store's MMKV is ready. Keys and instance ids pass
 * through unchanged.
 */
package com.ixsatix.cache.manager

import android.content.Context
import com.ixsatix.cache.Strategy
import com.ixsatix.cache.exception.CacheException
import com.ixsatix.cache.store.MmkvStore

class CacheManager {
    /**
     * Built on first use, so the store already exists when initCache initializes MMKV through it.
     */
    private val store: MmkvStore by lazy {
        MmkvStore()
    }

    fun initCache(context: Context) = store.initialize(context)


    /**
     * Returns the store's result, which is true for every KV write that completes.
     */
    fun <T> putValue(
        key: String,
        obj: T,
        sync: Boolean,
        id: String,
        strategy: Strategy
    ): Boolean {
        return when (strategy) {
            Strategy.KV -> {
                store.putValue(key, obj, sync, id)
            }
            else -> {
                throw CacheException("${strategy.name} not impl")
            }
        }
    }

    /**
     * Wipes every key in the instance id, not just a single key.
     */
    fun clearCache(id: String, strategy: Strategy) = when (strategy) {
        Strategy.KV -> store.clear(id)
        else -> throw CacheException("${strategy.name} not impl")
    }

    /**
     * Returns null when the key is missing; otherwise the stored JSON text is parsed into clazz.
     */
    fun <T> getObjValue(clazz: Class<T>, key: String, id: String, strategy: Strategy): T? {
        return when (strategy) {
            Strategy.KV -> {
                store.getObj(clazz, key, id)
            }
            else -> {
                throw CacheException("${strategy.name} not impl")
            }
        }
    }

    /**
     * The default comes back when the key is absent from that instance.
     */
    fun getLongValue(key: String, default: Long, id: String, strategy: Strategy): Long {
        return when (strategy) {
            Strategy.KV -> {
                store.getLong(key, default, id)
            }
            else -> {
                throw CacheException("${strategy.name} not impl")
            }
        }
    }

    fun getBooleanValue(
        key: String,
        default: Boolean,
        id: String,
        strategy: Strategy
    ): Boolean {
        return when (strategy) {
            Strategy.KV -> {
                store.getBoolean(key, default, id)
            }
            else -> {
                throw CacheException("${strategy.name} not impl")
            }
        }
    }

    fun getIntValue(key: String, default: Int, id: String, strategy: Strategy): Int {
        return when (strategy) {
            Strategy.KV -> {
                store.getInt(key, default, id)
            }
            else -> {
                throw CacheException("${strategy.name} not impl")
            }
        }
    }

    /**
     * Reads text that putValue stored as JSON, and returns null when the key is missing.
     */
    fun <T> getListObjValue(
        clazz: Class<T>,
        key: String,
        id: String,
        strategy: Strategy
    ): List<T>? {
        return when (strategy) {
            Strategy.KV -> {
                store.getListObj(clazz, key, id)
            }
            else -> {
                throw CacheException("${strategy.name} not impl")
            }
        }
    }

}
