/*
 * Request body that names a shot by id and carries a nullable cache flag.
 */
package com.pelvivia.pelvivia.ui.daytosign.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DayToSignTaskBody(
    @SerializedName("shot_id")
    var shotId: String,

    @SerializedName("cache ")
    var cache: Boolean?
)
