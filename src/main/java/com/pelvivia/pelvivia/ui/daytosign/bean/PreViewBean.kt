/*
 * Preview image metadata that may nest an IconBean; every field starts as zero or null.
 */
package com.pelvivia.pelvivia.ui.daytosign.bean

import androidx.annotation.Keep

@Keep
class PreViewBean {
    var icon: IconBean? = null
    var width: Int = 0
    var height: Int = 0
    var type: String? = null
    var url: String? = null
}
