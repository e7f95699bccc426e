/*
 * Gson request body for a matting call. localPath is @Transient, so it is never serialized. Width
 * and height are read from that local file during construction and sent as imageWidth and
 * imageHeight.
 */
package com.ixsatix.module.ttxs.imageedit.module.matting.request

import androidx.annotation.Keep
import com.ixsatix.painter.core.bitmap.PainterBitmapUtils
import com.google.gson.annotations.SerializedName

@Keep
data class MattingContent(
    @Transient var localPath: String,
    @SerializedName("sourceImage") var url: String? = null,
    val scene: String? = null,
    val featheringRadius: Int = 1,
    @SerializedName("image_mode")
    val imageMode: Int = 1
) {
    //图片原始宽度
    @SerializedName("imageWidth")
    var width: Int = 0

    //图片原始高度
    @SerializedName("imageHeight")
    var height: Int = 0

    init {
        initWidthHeight()
    }

    /**
     * 计算之前需要初始化localPath
     */
    fun initWidthHeight() {
        // The returned size is used as width at index 0 and height at index 1. init runs only
        // once, so if localPath is reassigned, call this again or the sent dimensions will
        // describe the old file.
        val size = PainterBitmapUtils.getBitmapSize(localPath)
        width = size[0]
        height = size[1]
    }
}
