/*
 * An AdRecord describing one loaded native ad: its preview size and URL, title, landing URL, media
 * type and an optional listener.
 */
package com.ixsatix.mobads.nativeads

import com.ixsatix.mobads.AdRecord

class NativeAdModel : AdRecord() {
    var previewWidth = 0
    var previewHeight = 0
    var listener: NativeAdsListener? = null
    var title = ""
    var previewUrl = ""
    var landingUrl = ""
    /**
     * Nullable despite the NONE default, so readers must handle null.
     */
    var type: Type? = Type.NONE
    override fun toString(): String {
        return "NativeAdModel(placement="+placement+",previewWidth=" + previewWidth + ", previewHeight=" + previewHeight + ", title='" + title + '\'' + ", previewUrl='" + previewUrl + '\'' + ", landingURL='" + landingUrl + '\'' + ", type=" + type + ")"
    }

    enum class Type {
        NONE, VIDEO, IMAGE
    }
}
