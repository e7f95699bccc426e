/*
 * A FrameLayout that hosts one banner. It reads adSize from XML attributes, and loadAd replaces
 * its children with a fresh view built by the dispatcher, then has the dispatcher load the unit
 * into that view with the current listener. adUnitId must be set before loadAd, or it throws.
 */
package com.ixsatix.mobads.banner

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ixsatix.mobads.AD
import com.ixsatix.mobads.R

class BannerAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    var adUnitId: String? = null
    var adSize: String = "INVALID"
        set(value) {
            field = normalizeAdSize(value)
        }
    /**
     * Defaults to a listener whose callbacks all do nothing.
     */
    var adListener: BannerAdListener = DefaultAdListener()

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.banner_ad_view)
        // A missing attribute gives null, which becomes "INVALID"; for example, "banner" is stored
        // as "BANNER".
        adSize = normalizeAdSize(array.getString(R.styleable.banner_ad_view_adSize))
        array.recycle()
    }

    // Empty sizes become "INVALID", anything else is upper-cased
    private fun normalizeAdSize(size: String?): String {
        if (TextUtils.isEmpty(size)) {
            return "INVALID"
        }
        return (size ?: "").toUpperCase()
    }

    fun loadAd(ad: AD) {
        val unitId = adUnitId ?: throw IllegalArgumentException("BannerAdView $this adUnitId is null")
        // Clearing first leaves only the newest ad view as a child when loadAd runs again.
        removeAllViews()
        // adSize is passed as the type; the delegating manager tags the returned view with it so
        // that bindAdView can read it back.
        val view = BannerAdManagerRegistry.dispatcher.createAdView(ad, context, adSize)
        addView(view)
        BannerAdManagerRegistry.dispatcher.bindAdView(ad, view, unitId, adListener)
    }
}

private class DefaultAdListener : BannerAdListener {

}
