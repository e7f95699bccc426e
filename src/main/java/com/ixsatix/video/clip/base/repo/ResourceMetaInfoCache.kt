/*
 * Holds one process-wide map of cached values, created through a holder object and exposed as
 * sharedInstance, with access guarded by a read-write lock. clearCache empties the map under the
 * write lock and logs both the call and any failure.
 */
package com.ixsatix.video.clip.base.repo

import android.util.Log
import com.ixsatix.foundations.sdk.log.Logger
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

class ResourceMetaInfoCache private constructor(private val lock:ReadWriteLock) {

    private object SingletonHolder {
        /**
         * The holder's instance is built on first access to SingletonHolder, with a reentrant
         * lock.
         */
        private val instance:ResourceMetaInfoCache = ResourceMetaInfoCache(ReentrantReadWriteLock())
        fun getInstance():ResourceMetaInfoCache {
            return instance
        }
    }

    // The delegated property gets a getter of its own; this name keeps it apart from getCache().
    @get:JvmName("cacheMap")
    private val cache:HashMap<String,Any> by lazy {
        HashMap<String,Any>()
    }

    private val keyBuilder by lazy {
        StringBuilder()
    }

    fun clearCache(){
        Logger.info("ResourceMetaInfoCache","[clear]")
        try {
            lock.writeLock().lock()
            getCache().clear()
        }catch (e:Exception){
            Logger.error("ResourceMetaInfoCache", "[clear] err happens --> ${Log.getStackTraceString(e)}")
        }finally {
            lock.writeLock().unlock()
        }
    }

    private fun getCache(): HashMap<String,*> {
        return cache
    }

    companion object {
        val sharedInstance:ResourceMetaInfoCache = SingletonHolder.getInstance()
    }
}
