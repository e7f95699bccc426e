/*
 * An AdRecord for one loaded interstitial, with an optional listener attached.
 */
package com.ixsatix.mobads.interstitial

import com.ixsatix.mobads.AdRecord

/**
 * 广告位置Model
 */
class InterstitialAdModel : AdRecord() {
    var listener: InterstitialListener? = null
}
