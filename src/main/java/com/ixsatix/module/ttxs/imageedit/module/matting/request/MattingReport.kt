/*
 * Gson body reporting a matting outcome: resultUrl is serialized as result_image next to content,
 * and both fields are private.
 */
package com.ixsatix.module.ttxs.imageedit.module.matting.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MattingReport(
    @SerializedName("result_image")
    private val resultUrl: String,
    private val content: String
)
