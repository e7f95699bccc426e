/*
 * Copies sliced images into the cache directory and records each copy with the gallery. It can
 * also write an end mark image before them and a start mark image after them. It then passes the
 * copies' paths, with any pay result and material id, to the platform bridge's save/share screen.
 * All file work runs in a coroutine started by CoroutineExt.launchCoroutine.
 */
package com.ixsatix.module.ttxs.photoslicer

import android.app.Activity

import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.ImageUtils
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.foundations.sdk.json.JsonUtils
import com.evrinia.daydaytobusiness.refactor.AppConfig
import com.ixsatix.module.common.bean.item.DescriptionItem as PayResultEvent
import com.ixsatix.shadowinterface.manager.ShadowManager

import java.util.ArrayList
import java.util.HashMap

fun shareSlicedImages(activity: Activity, params: Map<String, Any>) {
    // A missing or empty list returns here, before any coroutine or file is created.
    val slicedImages = params["resultImagePaths"] as List<String>?
    if (slicedImages.isNullOrEmpty()) {
        return
    }
    CoroutineExt.launchCoroutine {
        val tempDir = AppConfig.getInstance().cacheDirPath
        val currentTime = System.currentTimeMillis()
        // Every file from one call shares this prefix, so the numeric suffix alone sets their
        // order, for example image_slicer_<millis>_0.png.
        val fileNamePrefix = "image_slicer_$currentTime" + "_"

        // 文件按倒序编号：尾部品牌图为 0，头部品牌图排在最后
        var markImage = ShadowManager.getPlatformBridge().endMarkImage
        var path = ""
        var index = 0

        if (!markImage.isNullOrEmpty()) {
            // 前面插入一个尾部品牌图
            path = "$tempDir${fileNamePrefix}0.png"
            FileUtils.saveImageToFile(activity, markImage, path)
            ImageUtils.notifyGallery(activity, path)
        }

        // 将切图结果存到私有目录
        val saveSlicedImagePathList = ArrayList<String>()

        // Inputs are walked in reverse from index 1. With three slices the last input becomes 1
        // and the first becomes 3, whether or not mark 0 was written. The extension is whatever
        // follows the last dot.
        slicedImages.asReversed().forEach { slicedImage ->
            // 复制切图结果到私有目录
            path = "$tempDir$fileNamePrefix${++index}.${slicedImage.substring(slicedImage.lastIndexOf(".") + 1)}"
            FileUtils.copyFile(slicedImage, path)
            ImageUtils.notifyGallery(activity, path)
            saveSlicedImagePathList.add(path)
        }

        markImage = ShadowManager.getPlatformBridge().startMarkImage
        if (!markImage.isNullOrEmpty()) {
            // 后面插入一个头部品牌图
            path = "$tempDir$fileNamePrefix${saveSlicedImagePathList.size + 1}.png"
            FileUtils.saveImageToFile(activity, markImage, path)
            ImageUtils.notifyGallery(activity, path)
        }

        val args : HashMap<String, Any?> = HashMap()
        // Reversing again restores the input order. The mark images are never part of this list.
        args["image_paths"] = ArrayList(saveSlicedImagePathList.asReversed())

        (params["payInfo"] as? String)?.apply {
            // An empty payInfo is skipped. If parsing gives null, neither balance_result nor
            // work_id is set.
            if(this.isNotEmpty()){
                JsonUtils.getInstance().fromJson(this, PayResultEvent::class.java)?.also {
                    args["balance_result"] = it
                    args["work_id"] = it.workId
                }
            }
        }

        (params["materialId"] as? Int)?.apply {
            args["material_id"] = this
        }

        ShadowManager.getPlatformBridge().startImageSaveShareActivity(activity, 7, args)
    }
}
