/*
 * Runs face detection and face alignment on image-box elements through FaceAlignJni. For each
 * element that allows auto matting, it reads the template's face data from the element's meta info
 * and decodes the user's image with Glide at a capped size. It then detects the first face in that
 * image, builds a FaceAlignInfo from the element's offset, its size and both detected sizes, and
 * passes all three to the native alignment call. Native work is bracketed by init and release, and
 * the list variant calls init once around its whole loop. Missing or unparsable input makes the
 * single-element methods return null and makes the list variant skip that element.
 */
package com.ixsatix.module.ttxs.imageedit.module.matting

import android.graphics.Bitmap
import android.text.TextUtils
import androidx.annotation.Nullable
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.ixsatix.facealign.FaceAlignDetectInfo
import com.ixsatix.facealign.FaceAlignInfo
import com.ixsatix.facealign.FaceAlignJni
import com.ixsatix.facealign.FaceAlignResult
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.painter.core.bitmap.PainterBitmapUtils
import com.ixsatix.painter.core.utils.PainterMetaInfoUtils
import com.ixsatix.painter.editor.element.imagebox.model.ImageBoxElementModel
import com.google.gson.Gson
import kotlin.coroutines.CoroutineContext

/**
 * 简述：人脸合成封装接口
 */
object FaceAlignComposition {
    
    /**
     * 脸对齐
     * @param context 协程上下文
     * @param imageBoxElementModel 图片元素
     */
    suspend fun faceComposition(
        @Nullable imageBoxElementModel: ImageBoxElementModel,
        context: CoroutineContext,
    ): FaceAlignResult? {
        // Elements that do not allow auto matting return before any decode or native work.
        if (!imageBoxElementModel.isAllowAutoMatting) return null
        
        val faceDetectInfo = PainterMetaInfoUtils.getMetaInfoMap(imageBoxElementModel.metaInfo) ?: return null
        
        // The meta info map is serialised to JSON with fastjson and parsed back with Gson into
        // FaceAlignDetectInfo; any exception thrown while doing this becomes null.
        val materialInfo = runCatching {
            Gson().fromJson(JSONObject(faceDetectInfo).toJSONString(), FaceAlignDetectInfo::class.java)
        }.getOrNull() ?: return null
        
        val imageDetectInfo = faceDetect(imageBoxElementModel, context) ?: return null
        // Only the offsets tx and ty are scaled by globalScale before truncation (tx 12.5 at scale
        // 2 gives 25), while the width and height values are truncated without scaling.
        val imageInfo = FaceAlignInfo(
            (imageBoxElementModel.imageTransform.tx * imageBoxElementModel.globalScale).toInt(),
            (imageBoxElementModel.imageTransform.ty * imageBoxElementModel.globalScale).toInt(),
            imageBoxElementModel.width.toInt(),
            imageBoxElementModel.height.toInt(),
            materialInfo.width.toInt(),
            materialInfo.height.toInt(),
            imageDetectInfo.width.toInt(),
            imageDetectInfo.height.toInt(),
        )
        FaceAlignJni.init(IxsatixApplication.getContext(), context)
        val result = FaceAlignJni.faceComposition(materialInfo, imageDetectInfo, imageInfo)
        FaceAlignJni.release()
        return result
    }
    
    /**
     * 人脸检测对齐
     */
    suspend fun faceComposition(
        @Nullable elementModels: List<ImageBoxElementModel>,
        context: CoroutineContext,
    ): Map<ImageBoxElementModel, FaceAlignResult> {
        // The LinkedHashMap keeps the input order, and skipped elements get no entry, so the
        // result can be smaller than the list or empty.
        val result = linkedMapOf<ImageBoxElementModel, FaceAlignResult>()
        FaceAlignJni.init(IxsatixApplication.getContext(), context)
        for (imageBoxElementModel in elementModels) {
            if (!imageBoxElementModel.isAllowAutoMatting) continue
            
            val faceDetectInfo = PainterMetaInfoUtils.getMetaInfoMap(imageBoxElementModel.metaInfo) ?: continue
            val materialInfo = runCatching {
                Gson().fromJson(JSONObject(faceDetectInfo).toJSONString(), FaceAlignDetectInfo::class.java)
            }.getOrNull() ?: continue
            
            val userImageFaceInfo = faceDetect(imageBoxElementModel, context)
            FaceAlignJni.init(IxsatixApplication.getContext(), context)
            if (userImageFaceInfo == null) continue
            val detectResult = FaceAlignInfo(
                (imageBoxElementModel.imageTransform.tx * imageBoxElementModel.globalScale).toInt(),
                (imageBoxElementModel.imageTransform.ty * imageBoxElementModel.globalScale).toInt(),
                imageBoxElementModel.width.toInt(),
                imageBoxElementModel.height.toInt(),
                materialInfo.width.toInt(),
                materialInfo.height.toInt(),
                userImageFaceInfo.width.toInt(),
                userImageFaceInfo.height.toInt(),
            )
            val alignResult =
                FaceAlignJni.faceComposition(materialInfo, userImageFaceInfo, detectResult)
            // If the same element instance appears twice, the later result replaces the earlier
            // one.
            result[imageBoxElementModel] = alignResult
        }
        FaceAlignJni.release()
        return result
    }
    
    /**
     * 人脸检测
     * @param imageBoxElementModel 用户图人像元素
     * @param context 协程上下文
     */
    suspend fun faceDetect(
        @Nullable imageBoxElementModel: ImageBoxElementModel,
        context: CoroutineContext,
    ): FaceAlignDetectInfo? {
        if (!imageBoxElementModel.isAllowAutoMatting) return null
        
        FaceAlignJni.init(IxsatixApplication.getContext(), context)
        val size = intArrayOf(
            imageBoxElementModel.naturalWidth.toInt(),
            imageBoxElementModel.naturalHeight.toInt()
        )
        // The size array is passed to limitPixels with a 4,000,000-pixel cap and then read back
        // for the decode request.
        PainterBitmapUtils.limitPixels(size, 4000000f)
        
        // Falls back to url when imageUrl is null or empty.
        val userImageUrl =
            if (TextUtils.isEmpty(imageBoxElementModel.imageUrl)) imageBoxElementModel.url else imageBoxElementModel.imageUrl
        // submit().get() blocks the calling thread until decoding finishes, and any Throwable,
        // including a failed load, makes the method return null.
        val bitmap = try {
            Glide.with(IxsatixApplication.getContext())
                .asBitmap()
                .load(userImageUrl)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .submit(size[0], size[1])
                .get()
        } catch (e: Throwable) {
            FaceAlignJni.release()
            return null
        }
        // The native detector receives a mutable bitmap, so an immutable decode is first copied to
        // a mutable ARGB_8888 bitmap.
        val detectBitmap =
            if (bitmap.isMutable) bitmap else bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val userImageFaceDetectInfo =
            FaceAlignJni.faceDetect(detectBitmap, userImageUrl, context)?.getOrNull(0)
        FaceAlignJni.release()
        return userImageFaceDetectInfo
    }
}
