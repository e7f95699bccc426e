/*
 * The base class for cache keys. Subclasses supply the content string and size, and this class
 * derives the string forms, equality and hash from them.
 */
package com.ixsatix.painter.core.cache.key;

import androidx.annotation.NonNull;

/**
 * 缓存 key：内容标识加上像素尺寸。
 * <p>
 * 内存缓存按 {@link #toActiveCacheString()}（内容和尺寸）区分；磁盘缓存按 {@link #toString()}
 * （只有内容）存一份，另记下写入时的尺寸。
 */
public abstract class CacheKey {

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * 内容标识，也是磁盘缓存的 key
     */
    public abstract String getKeyStr();

    public String toActiveCacheString() {
        // Content "img" at 200x100 gives "img_200x100".
        return getKeyStr() + "_" + getWidth() + "x" + getHeight();
    }

    @NonNull
    @Override
    public String toString() {
        // String.valueOf returns "null" for null content instead of throwing.
        return String.valueOf(getKeyStr());
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares only these strings, so keys of different subclasses with the same
        // content and size are equal. hashCode uses the same string, which keeps the two
        // consistent.
        return o instanceof CacheKey && toActiveCacheString().equals(((CacheKey) o).toActiveCacheString());
    }

    @Override
    public int hashCode() {
        return toActiveCacheString().hashCode();
    }
}
