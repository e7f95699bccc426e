/*
 * Exposes cache reads and writes as top-level functions, mostly String extensions whose receiver
 * is the key. Every call forwards to one shared DefaultCacheManager with Strategy.KV and a store
 * id defaulting to "default_cache", so calls that omit id share one store.
 */
package com.ixsatix.cache

import android.content.Context
import com.ixsatix.cache.manager.DefaultCacheManager

/**
 * by lazy builds the manager on first use, synchronised by default, so every function here shares
 * a single instance.
 */
private val cacheManager by lazy {
    DefaultCacheManager()
}

@JvmOverloads
fun <T> String.putValue(value: T, replace: Boolean = true, id: String = "default_cache"): Boolean =
    cacheManager.putValue(this, value, replace, id, Strategy.KV)

@JvmOverloads
fun String.getIntValue(defaultValue: Int = 0, id: String = "default_cache"): Int =
    cacheManager.getIntValue(this, defaultValue, id, Strategy.KV)

@JvmOverloads
fun String.getLongValue(defaultValue: Long = 0, id: String = "default_cache"): Long =
    cacheManager.getLongValue(this, defaultValue, id, Strategy.KV)

@JvmOverloads
fun String.getStringValue(defaultValue: String? = null, id: String = "default_cache"): String? =
    cacheManager.getStringValue(this, defaultValue, id, Strategy.KV)

@JvmOverloads
fun String.getBooleanValue(defaultValue: Boolean = false, id: String = "default_cache"): Boolean =
    cacheManager.getBooleanValue(this, defaultValue, id, Strategy.KV)

@JvmOverloads
fun <T> String.getObjValue(clazz: Class<T>, id: String = "default_cache"): T? =
    cacheManager.getObjValue(clazz, this, id, Strategy.KV)

@JvmOverloads
fun <T> String.getListObjValue(clazz: Class<T>, id: String = "default_cache"): List<T>? =
    cacheManager.getListObjValue(clazz, this, id, Strategy.KV)

/**
 * Takes only a store id, not a key, and forwards it as the id argument.
 */
@JvmOverloads
fun containsKey(id: String = "default_cache"): Boolean = cacheManager.containsKey(id, Strategy.KV)

fun Context.initCache() {
    cacheManager.initCache(this)
}
