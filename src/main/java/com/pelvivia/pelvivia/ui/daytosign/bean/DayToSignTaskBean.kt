/*
 * Gson maps a task's JSON onto these fields. Only id is required; the result image, copywriting,
 * keywords and message default to null, and status defaults to 0.
 */
package com.pelvivia.pelvivia.ui.daytosign.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DayToSignTaskBean(
    @SerializedName("id")// 任务 ID
    var id: String,
    var rid: String? = null,
    @SerializedName("result_image")
    var resultImage: ResultImage? = null,
    @SerializedName("status")
    var status: Int = 0,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("result_copywriting")
    var resultCopywriting: CreateDaySignBean.CopyWriting? = null,
    @SerializedName("keywords")
    var keywords: Keywords? = null

)
