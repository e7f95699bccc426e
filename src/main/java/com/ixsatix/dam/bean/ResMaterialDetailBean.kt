/*
 * Holds one material's detail record parsed by Gson, mapping snake_case JSON keys through
 * SerializedName, and carries it between Android components as a Parcelable.
 */
package com.ixsatix.dam.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize builds the parceling code and CREATOR from the constructor properties, so any added
 * property must be a parcelable type; SuppressLint hides lint's missing-CREATOR warning.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class ResMaterialDetailBean(
    //素材唯一id
    val id: String,

    val client: String?,

    @SerializedName("composite_preview")
    val compositePreview: CompositePreview?,
    //第三方透传参数
    val content: String,

    @SerializedName("from_type")
    val fromType: String?,

    @SerializedName("has_content")
    val hasContent: Boolean?,

    val preview: Preview?,

    @SerializedName("ref_id")
    val refId: Long?,

    val sort: Int?,

    @SerializedName("source_id")
    val sourceId: Long,
    //素材标题
    val title: String?,
    //类型
    val type: String?,
    //素材更新当前时间
    val updated_at: Long,
    //1 vip，0 非vip
    val vip: Int = 0
) : Parcelable {

}
