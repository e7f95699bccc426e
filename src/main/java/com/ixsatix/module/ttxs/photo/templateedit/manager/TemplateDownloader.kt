package com.ixsatix.module.ttxs.photo.templateedit.manager

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.ixsatix.foundations.framework.network.checkResponseBody
import com.ixsatix.foundations.framework.network.checkResponseFail
import com.ixsatix.foundations.framework.response.ResponseParser
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper
import com.ixsatix.module.common.api.ApiDataSource
import com.evrinia.daydaytobusiness.modle.MaterialVideoV3
import com.ixsatix.module.ttxs.photo.templateedit.home.PhotoTemplateActivity
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel
import com.ixsatix.module.ttxs.photo.templateedit.model.PhotoTemplateModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Downloads a photo template (its cms material) and parses its content into an ImageTemplateModel.
 * An instance downloads for a page that then hands over to the editor: it reports to a
 * DownloadListener and, once the template is there, opens the photo template editor on it.
 */
class TemplateDownloader {

    interface DownloadCallback {
        fun onError(msg: String?)
        fun onSuccess(imageTemplateModel: ImageTemplateModel?)
    }

    interface DownloadListener {
        fun templateDownloadBegin()
        fun templateDownloadProgress(progress: Int)
        fun templateDownloadFailure(msg: String)
        fun finished()
    }

    fun download(activity: FragmentActivity, model: PhotoTemplateModel, listener: DownloadListener) {
        listener.templateDownloadBegin()
        download(activity, model, object : DownloadCallback {
            override fun onError(msg: String?) {
                listener.templateDownloadFailure(msg ?: "")
            }

            override fun onSuccess(imageTemplateModel: ImageTemplateModel?) {
                listener.templateDownloadProgress(100)
                // The wired editor takes the downloaded template; the picked photos
                // (model.autoMattingPaths) have no place in its model and are not carried over.
                imageTemplateModel?.let { PhotoTemplateActivity.openEditor(it) }
                listener.finished()
            }
        })
    }

    companion object {
        @JvmStatic
        fun download(activity: FragmentActivity, model: PhotoTemplateModel, callback: DownloadCallback) {
            activity.lifecycleScope.launch {
                val result = runCatching {
                    withContext(Dispatchers.IO) {
                        val response = ApiDataSource.getInstance().templateService.getMaterialVideo(model.materialId, 0).execute()
                        checkResponseBody(response)
                        val resultMap = ResponseParser.toDetailsMap(response)
                        checkResponseFail(response, resultMap)
                        val material = DefaultJsonHelper.getInstance().fromJson(resultMap["data"], MaterialVideoV3::class.java)
                        ImageTemplateModel.fromJson(material?.content, model.materialId).apply {
                            material_id = model.materialId
                            user_over_role = model.userOverRole
                            title = material?.title
                        }
                    }
                }
                result.onSuccess { callback.onSuccess(it) }.onFailure { callback.onError(it.message) }
            }
        }
    }
}
