/*
 * Pairs an integer id with nullable text content and is kept from code shrinking.
 */
package com.pelvivia.pelvivia.ui.daytosign.bean

import androidx.annotation.Keep

@Keep
data class CreateDaySignTextBean(
    var id: Int,
    var content: String?
)
