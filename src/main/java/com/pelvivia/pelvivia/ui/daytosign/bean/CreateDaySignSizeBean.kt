/*
 * Pairs an integer id with a nullable name and is kept from code shrinking.
 */
package com.pelvivia.pelvivia.ui.daytosign.bean

import androidx.annotation.Keep

@Keep
data class CreateDaySignSizeBean(
    var id: Int,
    var name: String?
)
