/*
 * A process-wide cache holding at most 30 strings that drops the least recently used one first,
 * plus a helper that hashes an element id and a string map into an MD5 hex key. Holder creates the
 * single instance on the first getInstance call, and class initialisation makes that thread-safe.
 */
package com.ixsatix.painter.editor.util;

import android.text.TextUtils;
import android.util.LruCache;

import com.ixsatix.foundations.sdk.core.HashUtils;

import java.util.Map;

public class StringCache {
    private final LruCache<String, String> cache = new LruCache<>(30);

    private StringCache() {}

    private static class Holder {
        private static final StringCache INSTANCE = new StringCache();
    }

    public static StringCache getInstance() {
        return Holder.INSTANCE;
    }

    public String get(String compositeKey) {
        if (TextUtils.isEmpty(compositeKey)) {
            // An empty key always misses without touching the cache.
            return null;
        }
        return cache.get(compositeKey);
    }

    /**
     * The map keys and values are hashed, in the map's iteration order. Returns null for
     * an empty id or a null or empty map.
     */
    public String computeDigest(String elementId, Map<String, String> floatingLayoutMap) {
        if (TextUtils.isEmpty(elementId) || floatingLayoutMap == null || floatingLayoutMap.isEmpty()) {
            return null;
        }
        // Example: id a with map {x=1} hashes the string a,x=1, so the same entries in a different
        // iteration order give a different digest.
        StringBuilder builder = new StringBuilder();
        builder.append(elementId).append(",");
        for (Map.Entry<String, String> entry : floatingLayoutMap.entrySet()) {
            builder.append(entry.getKey()).append("=").append(entry.getValue()).append(",");
        }
        return HashUtils.md5Hex(builder.toString());
    }

    public void put(String compositeKey, String result) {
        // LruCache throws NullPointerException for a null key or value.
        cache.put(compositeKey, result);
    }
}
