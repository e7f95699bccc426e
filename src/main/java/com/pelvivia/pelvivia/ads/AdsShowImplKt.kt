/*
 * Holds one lazily created AdsShowImpl shared by every getAdsShowImpl caller.
 */
package com.pelvivia.pelvivia.ads

private val adsShowImplLazy = lazy {
    AdsShowImpl()
}
fun getAdsShowImpl(): AdsShowImpl {
    return adsShowImplLazy.value
}
