/*
 * Serves native ads for each placement id, either from a per-placement cache or by a fresh request
 * through the Google Mobile Ads AdLoader. preloadAds sets a target cache size, and preloadIfNeeded
 * then fills the cache one ad at a time. Each successful load chains the next request until the
 * target is reached, with at most one request in flight per placement. Cached ads carry a
 * PreLoadListener, which forwards their later events to whichever caller listener
 * loadAdsWithListener binds when it hands the ad out.
 */
package com.ixsatix.ads.natives

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ixsatix.ads.AdLog
import com.ixsatix.mobads.AD
import com.ixsatix.mobads.nativeads.NativeAdModel
import com.ixsatix.mobads.nativeads.NativeAdsListener
import com.ixsatix.mobads.nativeads.NativeAdsManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import java.util.LinkedList

class AdMobNativeManager(private val adsSdk: AD = AD.AD_MOB) : NativeAdsManager {
    private val tag = "AdMobAdsNativeManager"
    /**
     * Queue of ready ads for each placement id; the maps below are keyed the same way.
     */
    private val cacheData by lazy { HashMap<String, LinkedList<NativeAdModel>>() }
    /**
     * Target cache size for each placement, not the current count; zero or absent disables
     * preloading.
     */
    private val cacheCount by lazy { HashMap<String, Int>() }
    /**
     * True while a preload request for that placement is in flight, so only one runs at a time.
     */
    private val cacheLoading by lazy { HashMap<String, Boolean>() }

    override fun renderView(
        root: ViewGroup,
        nativeAdsModel: NativeAdModel,
        width: Int,
        height: Int,
        ctaView: View?
    ): View {
        // The payload must be a UnifiedNativeAd, so the model has to come from this manager's
        // toNativeAdModel.
        val nativeAd = nativeAdsModel.payload as UnifiedNativeAd
        val nativeAdView = UnifiedNativeAdView(root.context)
        // -1 is MATCH_PARENT for both dimensions, so the ad view and its media view fill the root.
        nativeAdView.layoutParams = ViewGroup.LayoutParams(-1, -1)
        val mediaView = MediaView(root.context)
        mediaView.layoutParams = ViewGroup.LayoutParams(-1, -1)
        nativeAdView.addView(mediaView)
        nativeAdView.mediaView = mediaView
        nativeAdView.mediaView.mediaContent = nativeAd.mediaContent

        //CTA VIEW 支持
        if (ctaView != null) {
            // Registering the view as the call-to-action lets the SDK treat taps on it as ad
            // clicks.
            nativeAdView.callToActionView = ctaView
        }

        nativeAdView.setNativeAd(nativeAd)
        return nativeAdView
    }

    override fun getAd(): AD {
        return adsSdk
    }

    /**
     * Synchronous variant that only drains the cache: it returns up to count ads, and an empty
     * list when the placement has never been cached.
     */
    override fun loadAds(context: Context, adsId: String, count: Int): List<NativeAdModel> {
        val cache = cacheData[adsId]
        return if (cache != null) {
            val ret = ArrayList<NativeAdModel>()
            for (i in 0 until count) {
                val poll = cache.poll() ?: break
                ret.add(poll)
            }
            // Draining may drop the cache below its target, so a refill is triggered.
            preloadIfNeeded(context, adsId)
            ret
        } else {
            return ArrayList()
        }
    }

    override fun loadAdsWithListener(
        context: Context,
        adsId: String,
        listener: NativeAdsListener,
        count: Int
    ) {
        AdLog.log(tag, "loadAds adsId=$adsId cacheCount=${cacheData[adsId]?.size}")
        val cache = cacheData[adsId]
        val ret = ArrayList<NativeAdModel>()
        if (cache != null) {
            for (i in 0 until count) {
                val poll = cache.poll() ?: break
                (poll.listener as? PreLoadListener)?.setListener(listener)
                // The cached ad's PreLoadListener now forwards its impression and click events to
                // this caller.
                ret.add(poll)
            }
        }
        AdLog.log(tag, "get data from cache size=${ret.size}  last cache size=${cacheData[adsId]?.size}")

        // Runs before any network load so the cache starts refilling right away.
        preloadIfNeeded(context, adsId)

        // When the cache covers the whole request, the listener is called synchronously and no
        // network request is made.
        if (ret.size == count) {
            listener.onAdLoaded(this, ret)
            return
        }
        AdLog.log(tag, "loadAds from network ,cache count=${ret.size}  load count=${count - ret.size}")
        // 从网络上获取
        loadFromNetwork(context, adsId, listener, count - ret.size, ret)
    }

    private fun loadFromNetwork(
        context: Context,
        adsId: String,
        listener: NativeAdsListener,
        count: Int,
        ret: ArrayList<NativeAdModel>
    ) {
        val videoOptions = VideoOptions.Builder().setStartMuted(false).build()
        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()

        // lateinit lets the load callback read adLoader.isLoading; it is assigned before loadAd
        // starts, so it is set by the time any callback fires.
        lateinit var adLoader: AdLoader
        adLoader =
            AdLoader.Builder(context, adsId).forUnifiedNativeAd(object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
                override fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd) {
                    AdLog.log(tag, "loadAds success-->${unifiedNativeAd.responseInfo?.responseId}")
                    ret.add(
                        toNativeAdModel(
                            unifiedNativeAd,
                            adsId,
                            listener,
                            unifiedNativeAd.responseInfo?.responseId ?: ""
                        )
                    )
                    // the loader still loading means more ads of this request are on the way
                    if (!adLoader.isLoading) {
                        // Runs once the loader stops loading, delivering the whole accumulated
                        // list in one call rather than once per ad.
                        listener.onAdLoaded(this@AdMobNativeManager, ret)
                        preloadIfNeeded(context, adsId)
                    }
                }
            }).withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    AdLog.log(tag, "onAdFailedToLoad errorCode=$errorCode")
                    listener.onAdFailed(
                        this@AdMobNativeManager,
                        errorCode,
                        ""
                    )
                }

                override fun onAdImpression() {
                    AdLog.log(tag, "onAdImpression")
                    listener.onAdStart(this@AdMobNativeManager)
                }

                override fun onAdLeftApplication() {
                    AdLog.log(tag, "onAdLeftApplication")
                    listener.onAdStart(this@AdMobNativeManager)
                }

                override fun onAdClicked() {
                    AdLog.log(tag, "onAdClicked")
                    listener.onAdClick(this@AdMobNativeManager)
                }
            }).withNativeAdOptions(adOptions).build()
        // A single ad uses loadAd; larger counts use loadAds with the count.
        if (count == 1) {
            adLoader.loadAd(AdRequest.Builder().build())
        } else {
            adLoader.loadAds(AdRequest.Builder().build(), count)
        }

    }

    override fun showAd(nativeAdsModel: NativeAdModel) {
        (nativeAdsModel.payload as? UnifiedNativeAd)?.destroy()
    }

    private fun toNativeAdModel(
        unifiedNativeAd: UnifiedNativeAd,
        adsId: String,
        listener: NativeAdsListener,
        requestId: String
    ): NativeAdModel {
        val model = NativeAdModel()
        model.payload = unifiedNativeAd
        model.placement = adsId
        model.listener = listener
        model.requestId = requestId
        model.adSource = getAd()
        // Preview size, URL and title are filled only when the ad has at least one image, taken
        // from the first image.
        if (unifiedNativeAd.images.orEmpty().isNotEmpty()) {
            val imageInfo = unifiedNativeAd.images[0]
            model.previewWidth = imageInfo.width
            model.previewHeight = imageInfo.height
            model.previewUrl = imageInfo.uri.toString()
            model.title = unifiedNativeAd.headline
        }
        return model
    }

    /**
     * The target is only set when none is positive yet, so later calls with a different count are
     * ignored.
     */
    override fun preloadAds(context: Context, adsId: String, count: Int) {
        val nowCacheCount = cacheCount[adsId]
        if ((nowCacheCount ?: 0) > 0) {
            return
        }
        cacheCount[adsId] = count

        preloadIfNeeded(context, adsId)
    }

    /**
     * 判断缓存是否需要加载
     */
    private fun preloadIfNeeded(context: Context, adsId: String, listener: PreLoadListener? = null) {
        val l = cacheLoading[adsId] ?: false
        if (l) {
            return
        }
        // Example: a target of 3 with 1 cached starts one load. Each success calls back here until
        // the size reaches 3.
        val needCount = cacheCount[adsId] ?: 0
        if (needCount > 0) {
            val get = cacheData[adsId]
            if (get != null) {
                if (get.size < needCount) {
                    startPreLoad(context, adsId, listener)
                }
            } else {
                startPreLoad(context, adsId, listener)
            }
        }
    }

    private fun startPreLoad(context: Context, adsId: String, listener: PreLoadListener?) {
        AdLog.log(tag, "startPreLoad adsId=$adsId nowCount=${cacheData[adsId]?.size}")
        cacheLoading[adsId] = true
        // Preloads always request one ad into a fresh list, and a new PreLoadListener is used
        // unless a retrying one is passed in.
        loadFromNetwork(
            context,
            adsId,
            (listener) ?: PreLoadListener(context, adsId),
            1,
            arrayListOf()
        )
    }

    private inner class PreLoadListener(
        private val context: Context,
        private val adsId: String,
    ) : NativeAdsListener {
        private var listener: NativeAdsListener? = null
        /**
         * Failures seen by this listener instance. Retries reuse the same instance, so it allows
         * the first request plus two retries (count 0 and 1 retry, count 2 stops).
         */
        private var count = 0
        override fun onAdStart(nativeAdsManager: NativeAdsManager) {
            listener?.onAdStart(nativeAdsManager)
        }

        override fun onAdFailed(
            nativeAdsManager: NativeAdsManager?,
            errorCode: Int,
            msg: String
        ) {
            AdLog.log(tag, "PreLoadListener onAdsLoadFail adsId:$adsId ,retryCount:$count")
            if (count < 2) {
                // The loading flag has to be cleared first, or preloadIfNeeded would return
                // immediately.
                cacheLoading[adsId] = false
                preloadIfNeeded(context, adsId, this)
            } else {
                // Clearing the flag without retrying lets the next loadAds or preloadAds call
                // start a fresh attempt.
                cacheLoading[adsId] = false
            }
            count++
        }

        override fun onAdLoaded(
            nativeAdsManager: NativeAdsManager,
            modelNatives: List<NativeAdModel?>
        ) {
            cacheLoading[adsId] = false
            // Preload requests ask for one ad, so only the first element is used.
            val first = modelNatives[0] ?: return
            // The placement on the model was set to adsId in toNativeAdModel, so this is the same
            // cache key.
            var ads = cacheData[first.placement]
            if (ads == null) {
                ads = LinkedList()
                cacheData[first.placement] = ads
            }
            ads.add(first)
            AdLog.log(tag, "PreLoadListener onAdsLoadSuccess adsId:$adsId ,now cache count:${ads.size}")
            // Continues the chain with a fresh PreLoadListener, whose retry count starts again at
            // zero.
            preloadIfNeeded(context, adsId)
        }

        /**
         * Until this is called, events for a cached ad are dropped, because the forwarding methods
         * do nothing while listener is null.
         */
        fun setListener(listener: NativeAdsListener) {
            this.listener = listener
        }

        override fun onAdClose(nativeAdsManager: NativeAdsManager) {
            listener?.onAdClose(nativeAdsManager)
        }

        override fun onAdClick(nativeAdsManager: NativeAdsManager) {
            listener?.onAdClick(nativeAdsManager)
        }
    }
}
