/*
 * An immutable CacheKey with a fixed content string and size. Equality comes from CacheKey, so the
 * same content at 100x100 and at 200x200 gives two different keys.
 */
package com.ixsatix.painter.core.cache.key;

/**
 * 位图缓存 key
 */
public class BitmapCacheKey extends CacheKey {
    private final String keyStr;
    private final int width;
    private final int height;

    public BitmapCacheKey(String keyStr, int width, int height) {
        this.keyStr = keyStr;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public String getKeyStr() {
        return keyStr;
    }
}
