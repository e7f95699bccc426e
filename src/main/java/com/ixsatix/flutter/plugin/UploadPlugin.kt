/*
 * Uploads a local file to cloud storage for Flutter. upload checks the arguments and measures the
 * image size up front. It then starts a CloudUploader request keyed by category and the file's
 * name. The outcome is delivered on the main thread to UploadResultCallback, which answers the
 * channel result.
 */
package com.ixsatix.flutter.plugin

import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver
import com.ixsatix.foundations.sdk.core.ImageUtils
import com.ixsatix.foundations.sdk.core.StringUtils
import com.evrinia.daydaytobusiness.refactor.model.CloudStorage
import com.evrinia.daydaytobusiness.refactor.upload.CloudUploader
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File

/**
 * 上传 plugin，用于选择的图片或视频的上传
 */
internal class UploadPlugin {
    fun upload(call: MethodCall, result: MethodChannel.Result) {
        val fileUrl = call.argument<String>("file")
        val category = call.argument<String>("category")
        // With a missing or empty file or category, the call returns without answering result.
        if (StringUtils.isEmpty(fileUrl) || StringUtils.isEmpty(category)) return

        // The size is taken before the upload and kept by the callback, which reads index 0 as
        // width and index 1 as height.
        val imageSize = ImageUtils.getImageSize(IxsatixApplication.getContext(), fileUrl)
        val file = File(fileUrl)
        CloudUploader.getInstance().upload(fileUrl!!, CloudStorage.CloudStorageRequest(category, file.name), null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UploadResultCallback(imageSize, result))
    }

    private class UploadResultCallback(private val imageSize: IntArray, private val result: MethodChannel.Result) : ApiObserver<CloudStorage?>() {
        /**
         * A failed upload is answered with null, not an error.
         */
        override fun onError(e: ApiException) {
            result.success(null)
        }

        /**
         * Null data is answered with an empty map; otherwise the map holds the uploaded file's url
         * and the measured width and height.
         */
        override fun onSuccess(data: CloudStorage?) {
            val retMap = HashMap<String, Any>()
            if (data != null) {
                retMap["url"] = data.fileUrl
                retMap["width"] = imageSize[0]
                retMap["height"] = imageSize[1]
            }
            result.success(retMap)
        }
    }

    companion object {
        //methods
        private const val METHOD_UPLOAD = "upload"
    }
}
