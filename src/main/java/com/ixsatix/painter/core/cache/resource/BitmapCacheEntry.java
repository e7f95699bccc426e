/*
 * A cache resource that wraps one bitmap and the BitmapPool it goes back to. get, getBitmap and
 * getCacheBitmap all return that same bitmap, and the sizes come from the bitmap itself. LruCache
 * calls recycle on eviction.
 */
package com.ixsatix.painter.core.cache.resource;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.ixsatix.painter.core.cache.key.CacheKey;

/**
 * 缓存中的一张位图
 */
public class BitmapCacheEntry extends CacheResource<Bitmap> {
    private final Bitmap bitmap;
    private final BitmapPool bitmapPool;

    public BitmapCacheEntry(CacheKey key, Bitmap bitmap, BitmapPool bitmapPool) {
        super(key);
        this.bitmap = bitmap;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Bitmap get() {
        return bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getCacheBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    /**
     * 不再被任何缓存持有且没有使用者时，位图交还给位图池复用
     */
    public void recycle() {
        // isReleasable is true while the count is above zero, so the pool gets the bitmap only
        // when nobody holds it, the bitmap is not recycled and a pool exists.
        if (!isReleasable() && !bitmap.isRecycled() && bitmapPool != null) {
            bitmapPool.put(bitmap);
        }
    }
}
