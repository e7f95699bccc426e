/*
 * Wraps MMKV key-value storage, opening the instance named by tag on every call and reading or
 * writing one key in it. Booleans, floats, longs, ints and strings are stored natively; any other
 * value is turned into JSON text, which getObj or getListObj parse back.
 */
package com.ixsatix.cache.store

import android.content.Context
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper
import com.tencent.mmkv.MMKV

class MmkvStore {

    /**
     * 初始化缓存库
     */
    fun initialize(context: Context) {
        MMKV.initialize(context)
    }

    /**
     * 打开tag相应的kv storge
     */
    private fun openMmkv(tag: String): MMKV {
        return MMKV.mmkvWithID(tag)
    }

    fun clear(tag: String) = openMmkv(tag).clearAll()

    fun getString(key: String, default: String?, tag: String): String? = openMmkv(tag).getString(key, default)

    fun getLong(key: String, default: Long, tag: String): Long = openMmkv(tag).getLong(key, default)

    fun getInt(key: String, default: Int, tag: String): Int = openMmkv(tag).getInt(key, default)

    fun getBoolean(key: String, default: Boolean, tag: String): Boolean = openMmkv(tag).getBoolean(key, default)

    /**
     * A missing key gives null and skips parsing.
     */
    fun <T> getObj(clazz: Class<T>, key: String, tag: String): T? {
        return getString(key, default = null, tag)?.let {
            DefaultJsonHelper.getInstance().fromJson(it, clazz)
        }
    }

    fun <T> getListObj(clazz: Class<T>, key: String, tag: String): List<T>? {
        return getString(key, default = null, tag)?.let {
            DefaultJsonHelper.getInstance().fromJsonList(it, clazz)
        }
    }

    /**
     * Writes the value without committing; [sync] is not used.
     */
    fun <T> putValue(key: String, obj: T, sync: Boolean, tag: String): Boolean {
        // The checks run in this order, so a Double, Short or Byte matches none of them and falls
        // through to the toJson branch; for example, 1.5 as a Double is saved through toJson.
        if (obj is Boolean) {
            openMmkv(tag).putBoolean(key, obj)
        } else if (obj is Float) {
            openMmkv(tag).putFloat(key, obj)
        } else if (obj is Long) {
            openMmkv(tag).putLong(key, obj)
        } else if (obj is Int) {
            openMmkv(tag).putInt(key, obj)
        } else if (obj is String) {
            openMmkv(tag).putString(key, obj)
        } else {
            openMmkv(tag).putString(key, DefaultJsonHelper.getInstance().toJson(obj))
        }
        // Always true once a branch has run.
        return true
    }
}
