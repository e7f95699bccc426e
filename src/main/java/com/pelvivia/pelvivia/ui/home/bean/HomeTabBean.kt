/*
 * Holds the data for one home tab; @Keep stops shrinking tools from removing or renaming it.
 */
package com.pelvivia.pelvivia.ui.home.bean

import androidx.annotation.Keep

@Keep
data class HomeTabBean(
    var id: String,
    var name: String,
    var rid: Int,
    var gifRid: Int = 0,
    var from: String = "",
)
