/*
 * The contract each ad backend implements: build a banner view for a size type, then load a unit
 * into that view.
 */
package com.ixsatix.mobads.banner

import android.content.Context
import android.view.View
import com.ixsatix.mobads.AdProvider

interface BannerAdManager : AdProvider {

    fun createAdView(context: Context, type: String): View

    /**
     * 加载 AD
     */
    fun loadIntoView(bannerAdView: View, unitId: String, listener: BannerAdListener)

}
