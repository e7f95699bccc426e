/*
 * Holds four integer fields that Gson maps from JSON keys of the same names.
 */
package com.pelvivia.pelvivia.ui.daytosign.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Keywords(
    @SerializedName("catagory")
    var catagory: Int,
    @SerializedName("topic")
    var topic: Int,
    @SerializedName("image")
    var image: Int,
    @SerializedName("size")
    var size: Int
)
