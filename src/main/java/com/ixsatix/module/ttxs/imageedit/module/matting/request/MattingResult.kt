/*
 * Gson response model for a matting call that maps id, mask_url and rgb_url. Every field is
 * nullable and defaults to null, so a missing key leaves its field null.
 */
package com.ixsatix.module.ttxs.imageedit.module.matting.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MattingResult(
    @SerializedName("id")
    var mattingId: Int? = null,
    @SerializedName("mask_url")
    var maskJson: String? = null,
    @SerializedName("rgb_url")
    var rgbJson: String? = null
)
