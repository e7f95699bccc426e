/*
 * Parcelable preview with a nullable url plus width and height, read by Gson from the same-named
 * keys.
 */
package com.ixsatix.dam.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
@SuppressLint("ParcelCreator")
data class CompositePreview(
    @SerializedName("url") val url: String?,
    @SerializedName("width") val width: Int,
    @SerializedName("height") val height: Int
) : Parcelable
