/*
 * Reports image load failures and successes from the OkHttp image fetcher as INFO track logs under
 * the given module name. Each log carries the full URL, the URL without its query string and a gif
 * flag, and a success also adds size and load time. A null URL is not logged.
 */
package com.ixsatix.focoplatform.track

import com.ixsatix.analytics.android.sdk.analyticsa.GdLogDataWrapper
import com.ixsatix.foundations.sdk.imageloader.glideModule.OkHttpFetcher
import java.util.HashMap

class ImageLoadTracker(private val moduleName: String) : OkHttpFetcher.ImageLoadListener {
    override fun onLoadFailed(url: String?) {
        url?.let {
            GdLogDataWrapper.newWrapper()
                .module(moduleName)
                .filename("OnImageLoadListener")
                .method("onImageLoadFailed")
                .level("INFO")
                .logType("image_load")
                .attributes(object : HashMap<String?, Any?>() {
                    init {
                        put("image_all_url", it)
                        // Element 0 of the split is the part before the first '?', so a.png?w=10
                        // gives a.png. A URL without '?' stays whole.
                        it.split("\\?".toRegex()).toTypedArray()
                            .let { split -> put("image_url", split[0]) }
                        // Any '.gif' in the URL, including in the query, marks type 1; every other
                        // URL is 0.
                        put("image_type", if (it.contains(".gif")) 1 else 0)
                    }
                }).message("image_load").onTrackLog()
        }
    }

    override fun onLoadSuccess(url: String?, size: Long, time: Long) {
        url?.let {
            GdLogDataWrapper.newWrapper()
                .module(moduleName)
                .filename("OnImageLoadListener")
                .method("onImageLoadSuccess")
                .level("INFO")
                .logType("image_load")
                .attributes(object : HashMap<String?, Any?>() {
                    init {
                        put("image_all_url", it)
                        it.split("\\?".toRegex()).toTypedArray()
                            .let { split -> put("image_url", split[0]) }
                        put("image_size", size)
                        put("image_load_time", time)
                        put("image_type", if (it.contains(".gif")) 1 else 0)
                    }
                }).message("image_load").onTrackLog()
        }
    }

}
