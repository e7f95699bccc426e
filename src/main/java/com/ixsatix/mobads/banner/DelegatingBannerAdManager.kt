/*
 * Wraps a backend BannerAdManager so that banner loads are reported to AdHookDispatcher.
 * createAdView tags the backend's view with its size type, and loadIntoView reads that tag back.
 * It then fires the before and after events for the unit and loads through the backend with a
 * HookedBannerAdListener. That listener reports failures and completions as results before passing
 * every callback on to the caller's listener. The tag links the two calls, so a view not built by
 * createAdView reaches the hooks with a null type.
 */
package com.ixsatix.mobads.banner

import android.content.Context
import android.view.View
import com.ixsatix.mobads.AD
import com.ixsatix.mobads.AD_TYPE
import com.ixsatix.mobads.R
import com.ixsatix.mobads.hook.AdHookDispatcher

/**
 * adsSdk defaults to the wrapped manager's AD, read once at construction, and getAd returns it.
 */
class DelegatingBannerAdManager(private val manager: BannerAdManager, private val adsSdk: AD = manager.getAd()) : BannerAdManager {
    override fun createAdView(context: Context, type: String): View {
        return manager.createAdView(context, type).also {
            it.setTag(R.id.banner_ad_view_type, type)
        }
    }

    override fun getAd(): AD = adsSdk

    override fun loadIntoView(bannerAdView: View, unitId: String, listener: BannerAdListener) {
        // This is null when the view has no tag or a non-String tag. The events then receive null,
        // while the hooked listener receives an empty string.
        val bannerType = (bannerAdView.getTag(R.id.banner_ad_view_type) as? String)

        // Both events fire back to back before the backend load starts, so they do not wait for
        // any load outcome.
        AdHookDispatcher.dispatchBeforeEvent(AD_TYPE.BANNER, adsSdk, unitId, bannerType)
        AdHookDispatcher.dispatchAfterEvent(AD_TYPE.BANNER, adsSdk, unitId, bannerType)
        manager.loadIntoView(bannerAdView, unitId, HookedBannerAdListener(listener, adsSdk, bannerType ?: "", unitId))
    }

    /**
     * Reports load results to the hook listeners before forwarding each callback.
     */
    class HookedBannerAdListener(
            private val listener: BannerAdListener,
            private val ad: AD,
            private val bannerType: String,
            private val unitId: String
    ) : BannerAdListener {
        override fun onAdLoaded() {
            super.onAdLoaded()
            listener.onAdLoaded()
        }

        /**
         * A failure is reported with the backend's error code before the caller's listener hears
         * of it.
         */
        override fun onAdFailed(errorCode: Int) {
            super.onAdFailed(errorCode)
            AdHookDispatcher.dispatchBeforeResult(AD_TYPE.BANNER, ad, unitId, false, errorCode, bannerType)
            AdHookDispatcher.dispatchAfterResult(AD_TYPE.BANNER, ad, unitId, false, errorCode, bannerType)
            listener.onAdFailed(errorCode)
        }

        override fun onAdClicked() {
            super.onAdClicked()
            listener.onAdClicked()
        }

        override fun onAdShown() {
            super.onAdShown()
            listener.onAdShown()
        }

        override fun onAdClosed() {
            super.onAdClosed()
            listener.onAdClosed()
        }

        override fun onAdCompleted() {
            super.onAdCompleted()
            // Success is reported on completion, not on onAdLoaded. No code is given, so listeners
            // receive the dispatcher's default of -1234.
            AdHookDispatcher.dispatchBeforeResult(AD_TYPE.BANNER, ad, unitId, true, o = bannerType)
            AdHookDispatcher.dispatchAfterResult(AD_TYPE.BANNER, ad, unitId, true, o = bannerType)
            listener.onAdCompleted()
        }

        override fun onAdLeftApplication() {
            super.onAdLeftApplication()
            listener.onAdLeftApplication()
        }
    }
}
