package com.ixsatix.dam.bean

import android.annotation.SuppressLint
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * 预览信息数据类
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class Preview(
    // "预览图 URL 链接"
    @SerializedName("url")
    var url: String?,

    // 视频的预览图的源视频链接
    @SerializedName("partial_video")
    val partialVideo: String?,

    @SerializedName("width")
    val width: Int,

    @SerializedName("height")
    val height: Int,

    // "预览图类型"
    @SerializedName("type")
    val type: String?,

    // "视频文件链接"
    @SerializedName("video")
    val video: String?,

    // "预览图的 Hex 值"
    @SerializedName("hex")
    val hex: String?
) : Parcelable
