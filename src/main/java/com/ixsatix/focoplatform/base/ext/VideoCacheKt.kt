/*
 * Builds ExoPlayer media sources that loop a single URL, optionally reading and writing through an
 * on-disk LRU cache. newCache creates a SimpleCache under the download directory, and every such
 * cache shares one lazily created database provider. getMediaSource accepts newCache's result and
 * falls back to an uncached source when it is null.
 */
package com.ixsatix.focoplatform.base.ext

import android.content.Context
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import com.evrinia.daydaytobusiness.refactor.AppConfig
import java.io.File

/**
 * Created once on first use and shared by every cache that newCache builds.
 */
private val databaseProvider by lazy {
    ExoDatabaseProvider(IxsatixApplication.getContext())
}

fun ExoPlayer.getMediaSource(context: Context, url: String, cache: Cache?): MediaSource {
    val userAgent: String = Util.getUserAgent(context, "IxsaTix")
    val dataSourceFactory: DataSource.Factory = if (cache == null) {
        DefaultDataSourceFactory(context, userAgent)
    } else {
        // Reads try the cache first; misses go to HTTP and are written back into the same cache
        // through the sink.
        CacheDataSource.Factory().apply {
            setCache(cache)
            setUpstreamDataSourceFactory(
                DefaultHttpDataSourceFactory(
                    userAgent
                )
            )
            setCacheWriteDataSinkFactory(
                CacheDataSink.Factory().setCache(cache)
            )
        }
    }
    val factory = ProgressiveMediaSource.Factory(dataSourceFactory)
    // Wraps the progressive source so playback restarts from the beginning when it ends.
    val s = LoopingMediaSource(
        factory.createMediaSource(
            MediaItem.Builder().setUri(url).build()
        )
    )
    return s
}

fun ExoPlayer.newCache(context: Context, name: String): Cache? {
    var cache: Cache? = null
    // Any failure while creating the folder or the cache is swallowed and leaves the result null.
    try {
        val f =
            File(AppConfig.getInstance().downloadDir + File.separator + "net_video_play" + File.separator + name)
        //如果文件夹不存在则创建
        if (!f.exists()) {
            f.mkdirs()
        }
        // Evicts the least recently used content once the cache exceeds 10 * 1024 * 1024 bytes,
        // i.e. 10 MiB.
        val c = LeastRecentlyUsedCacheEvictor(10 * 1024 * 1024)
        cache = SimpleCache(f, c, databaseProvider)
    } catch (e: Exception) {

    }
    return cache
}
