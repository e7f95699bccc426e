/*
 * Parcelable price, vip and user_over_role values read by Gson; @Parcelize generates the Parcel
 * code, so the lint creator warning is suppressed.
 */
package com.ixsatix.dam.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
@SuppressLint("ParcelCreator")
data class Business(
    @SerializedName("price") val price: Int,
    @SerializedName("vip") val vip: Int,
    @SerializedName("user_over_role") val userOverRole: Int
) : Parcelable
