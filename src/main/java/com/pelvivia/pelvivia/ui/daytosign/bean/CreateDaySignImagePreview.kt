/*
 * Holds a preview image's URL, with a 720 by 1080 size and a hex colour as defaults.
 */
package com.pelvivia.pelvivia.ui.daytosign.bean

import androidx.annotation.Keep

@Keep
data class CreateDaySignImagePreview(
    var url: String?,
    var width: Int = 720,
    var height: Int = 1080,
    var hex: String? = "#eaddce"
){

}
