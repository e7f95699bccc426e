/*
 * A mutable CacheKey, filled column by column by DiskCacheDao.read. Its string forms, equality and
 * hash come from CacheKey, computed from its content and size.
 */
package com.ixsatix.painter.core.cache.db;

import com.ixsatix.painter.core.cache.key.CacheKey;

/**
 * 磁盘缓存记录：key 和最后一次写入的尺寸
 */
public class DiskCacheEntity extends CacheKey {
    private String keyStr;
    private int width;
    private int height;

    @Override
    public String getKeyStr() {
        return keyStr;
    }

    public void setKeyStr(String keyStr) {
        this.keyStr = keyStr;
    }

    @Override
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 记录的文件不小于请求的尺寸时才可用（大的可以缩小，小的不能放大）
     */
    public boolean hasValid(CacheKey key) {
        // Both sides must be at least the requested size. A stored 800x600 serves 400x300 and
        // 800x600, but not 1000x600.
        return width >= key.getWidth() && height >= key.getHeight();
    }
}
