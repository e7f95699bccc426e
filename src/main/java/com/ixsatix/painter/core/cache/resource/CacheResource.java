/*
 * A reference count shared between a cached resource and the caches. acquire increments it, and
 * release decrements it and notifies the listener from setReleaseListener when it reaches zero.
 * The count is guarded by the instance lock; the listener is read under the lock but called
 * outside it.
 */
package com.ixsatix.painter.core.cache.resource;

import com.ixsatix.painter.core.cache.key.CacheKey;

/**
 * 带引用计数的缓存资源。acquire 一次计数加一；活动缓存 release 时计数减一，减到 0 时通知监听者
 * （资源回到内存缓存）。
 */
public abstract class CacheResource<T> {
    private final CacheKey key;
    /**
     * Never goes below zero, because release at zero returns false without changing it.
     */
    private int acquired;
    private ReleaseListener releaseListener;

    protected CacheResource(CacheKey key) {
        this.key = key;
    }

    public CacheKey getKey() {
        return key;
    }

    public abstract T get();

    public synchronized void acquire() {
        acquired++;
    }

    /**
     * Despite the name, this returns true while the resource is still acquired, that is, while the
     * count is above zero.
     */
    public synchronized boolean isReleasable() {
        return acquired > 0;
    }

    /**
     * @return 计数是否已减到 0
     */
    public boolean release() {
        ReleaseListener listener;
        synchronized (this) {
            if (acquired <= 0) {
                return false;
            }
            acquired--;
            if (acquired > 0) {
                return false;
            }
            listener = releaseListener;
        }
        // The listener runs after the lock is released, so its work does not hold this object's
        // lock.
        if (listener != null) {
            listener.onReleased(key, this);
        }
        // Only the call that takes the count from 1 to 0 gets here. After two acquires, the first
        // release returns false and the second returns true.
        return true;
    }

    public void setReleaseListener(ReleaseListener releaseListener) {
        this.releaseListener = releaseListener;
    }

    public interface ReleaseListener {
        void onReleased(CacheKey key, CacheResource<?> value);
    }
}
