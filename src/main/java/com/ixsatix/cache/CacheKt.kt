/*
 * Gives string keys extension functions that read and write the key-value cache through one lazily
 * created CacheManager. Every call uses the KV strategy and, unless another id is given, the
 * instance "default_cache". initCache must run first, because the store opens MMKV instances that
 * need MMKV initialized. For example, "count".putValue(3) followed by "count".getIntValue()
 * returns 3.
 */
package com.ixsatix.cache

import android.content.Context
import com.ixsatix.cache.manager.CacheManager

private val manager by lazy { CacheManager() }

fun Context.initCache() = manager.initCache(this)

fun <T> String.putValue(obj: T, sync: Boolean = true, id: String = "default_cache"): Boolean {
    return manager.putValue(this, obj, sync, id, Strategy.KV)
}

fun <T> String.getObjValue(clazz: Class<T>, id: String = "default_cache"): T? {
    return manager.getObjValue(clazz, this, id, Strategy.KV)
}

fun String.getLongValue(default: Long = 0, id: String = "default_cache"): Long {
    return manager.getLongValue(this, default, id, Strategy.KV)
}

fun String.getBooleanValue(default: Boolean = false, id: String = "default_cache"): Boolean {
    return manager.getBooleanValue(this, default, id, Strategy.KV)
}

fun String.getIntValue(default: Int = 0, id: String = "default_cache"): Int {
    return manager.getIntValue(this, default, id, Strategy.KV)
}

fun <T> String.getListObjValue(clazz: Class<T>, id: String = "default_cache"): List<T>? {
    return manager.getListObjValue(clazz, this, id, Strategy.KV)
}

/**
 * Empties the whole MMKV instance named id.
 */
fun clearCache(id: String = "default_cache") = manager.clearCache(id, Strategy.KV)
