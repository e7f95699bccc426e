/*
 * Banner ad callbacks; every method has an empty default, so an implementer overrides only the
 * events it needs.
 */
package com.ixsatix.mobads.banner

interface BannerAdListener {
    fun onAdLoaded() { }

    fun onAdFailed(errorCode: Int) { }

    fun onAdClicked() { }

    fun onAdShown() { }

    fun onAdClosed() { }

    fun onAdCompleted() { }

    fun onAdLeftApplication() { }
}
