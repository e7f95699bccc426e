/*
 * Image metadata whose size starts at zero and whose type and URL start as null.
 */
package com.pelvivia.pelvivia.ui.daytosign.bean

import androidx.annotation.Keep

@Keep
class IconBean {
    var width: Int = 0
    var height: Int = 0
    var type: String? = null
    var url: String? = null
}
