/*
 * A Gson model of a create-day-sign request. It holds the category, a copywriting topic with
 * optional body text, the size id, the count, a privacy flag and the image list. Defaults request
 * one private image.
 */
package com.pelvivia.pelvivia.ui.daytosign.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 创建日签实体类
 */
@Keep
class CreateDaySignBean {
    /**
     * 分类id
     */
    @SerializedName("catagory_id")
    var catagoryId = 0

    /**
     * 文案
     */
    @SerializedName("copywriting")
    var copyWriting: CopyWriting? = null

    /**
     * 图片尺寸ID
     */
    @SerializedName("size_id")
    var sizeId = 0

    /**
     * 生成张数
     */
    @SerializedName("count")
    var count = 1

    /**
     * Serialized under the key "private".
     */
    @SerializedName("private")
    var isPrivate = true

    /**
     * 图片列表
     */
    @SerializedName("image_list")
    var imageList: List<Image>? = null

    /**
     * topic is required, while main defaults to null when only a topic is given.
     */
    @Keep
    data class CopyWriting(
        /**
         * 主题Topic
         */
        val topic: Topic,
        /**
         * 文案Main
         */
        val main: Main? = null,
    )

    @Keep
    data class Topic(
        /**
         * 主题Id
         */
        val id: Int,
        /**
         * 主题内容
         */
        val main: String,
    )

    @Keep
    data class Main(
        /**
         * 文案Id
         */
        val id: Int,
        /**
         * 文案内容
         */
        val body: String?,
    )

    /**
     * Each entry gives an image's pixel width, pixel height and url.
     */
    @Keep
    data class Image(
        val width: Int,
        val height: Int,
        val url: String,
    )
}
