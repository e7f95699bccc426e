/*
 * Result image fields that Gson maps from snake_case JSON keys. Every field is declared non-null,
 * including the URL and hex colour.
 */
package com.pelvivia.pelvivia.ui.daytosign.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ResultImage(
    @SerializedName("url")
    var url: String,
    @SerializedName("width")
    var width: Int,
    @SerializedName("height")
    var height: Int,
    @SerializedName("elapsed")
    var elapsed: Int,
    @SerializedName("updated_at")
    var updatedAt: Long,
    @SerializedName("hex")
    var hex: String
)
