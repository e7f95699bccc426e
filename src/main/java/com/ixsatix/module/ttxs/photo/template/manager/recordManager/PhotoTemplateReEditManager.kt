/*
 * Reopens a saved work in the photo template editor. startTemplateReEdit shows a cancellable
 * loading dialog and launches a main-thread coroutine that runs handleGetWorks. handleGetWorks
 * fetches the work's detail on the IO dispatcher and checks whether the work may be re-edited. It
 * then opens a blank template, or turns the saved content into an ImageTemplateModel and hands it
 * to TemplateDownloader.startEdit. The job and loadingDialog fields tie the pieces together: the
 * dialog's cancel button cancels the job, and download progress updates the dialog.
 */
package com.ixsatix.module.ttxs.photo.template.manager.recordManager

import android.app.Activity
import android.text.TextUtils
import com.ixsatix.damfs.DAMFSManager
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.sdk.ext.launchMain
import com.ixsatix.foundations.sdk.ext.withIo
import com.ixsatix.foundations.sdk.ext.withMain
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.uikit.dialog.LoadingDialog
import com.ixsatix.module.common.dialog.HLGAlertDialog
import com.ixsatix.module.common.model.WorkList
import com.ixsatix.module.ttxs.imageedit.bean.template.ImageTemplateContentModel
import com.ixsatix.module.ttxs.imageedit.works.Preview
import com.ixsatix.module.ttxs.imageedit.works.WorksModel
import com.ixsatix.module.ttxs.imageedit.works.download.WorksDownloadManager
import com.ixsatix.module.ttxs.imageedit.works.upload.api.WorksApi
import com.ixsatix.module.ttxs.photo.template.R
import com.ixsatix.module.ttxs.photo.templateedit.manager.TemplateDownloader
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel
import com.ixsatix.module.ttxs.photo.templateedit.model.PhotoTemplateModel
import com.ixsatix.painter.editor.element.imagebox.model.ImageBoxElementModel
import com.ixsatix.painter.editor.element.text.model.TextElementModel
import com.ixsatix.painter.editor.helper.element.recognize.RecognizeResult
import com.ixsatix.painter.editor.helper.text.TextInsetHelper
import com.ixsatix.painter.editor.track.WorksLoadTracker
import kotlinx.coroutines.Job
import kotlinx.coroutines.rx2.await
import works.template.image.content.model.parse.util.ImageTemplateModelParser
import java.util.concurrent.CancellationException

class PhotoTemplateReEditManager {
    /**
     * Holds the running coroutine so the loading dialog's cancel listener can cancel it. It is set
     * back to null whenever that coroutine completes.
     */
    private var job: Job? = null
    /**
     * Created by showLoadingDialog, set to null by dismissLoadingDialog, and updated by the
     * progress callback in startTemplateEdit.
     */
    private var loadingDialog: LoadingDialog? = null

    fun startTemplateReEdit(
        context: Activity?,
        isCompelLogin: Boolean,
        workList: WorkList,
        openTemplateListener: TemplateDownloader.DownloadListener
    ) {

        // Without an Activity no dialog can be shown, so the failure goes straight to the listener
        // and no coroutine is started.
        if (context == null) {
            openTemplateListener.templateDownloadFailure("context == null")
            return
        }

        // The dialog is shown on the main thread before any IO starts. The catch here only logs,
        // because handleGetWorks reports its own errors.
        job = launchMain {
            try {
                showLoadingDialog(context)
                // 获取作品详情获取模板信息，再使用 TemplateDownloader 开始模板 reEdit
                handleGetWorks(context, isCompelLogin, workList, openTemplateListener)
            } catch (e: Exception) {
                Logger.log("PhotoTemplateReEditManager", e.message.toString())
            }
        }

        // The dialog is dismissed here only on cancellation. After a normal completion it stays
        // open, so templateDownloadProgress calls can still update it.
        job?.invokeOnCompletion {
            job = null
            if (it is CancellationException) {
                dismissLoadingDialog()
            }
        }
    }


    /**
     * The whole flow runs inside withIo. The caller's listener is reached only through
     * openBlankTemplate or startTemplateEdit.
     */
    internal suspend fun handleGetWorks(
        context: Activity,
        isCompelLogin: Boolean,
        workList: WorkList,
        openTemplateListener: TemplateDownloader.DownloadListener
    ) {
        withIo {
            val workId = workList.work_id
            try {
                WorksLoadTracker.onLoadStart("image_template", workId)
                val detail = WorksApi.getWorksDetail(workId).await()
                // A missing uploadStatus is passed as 0.
                val isCanReEdit = DAMFSManager.checkIsCanReEdit(detail.uploadStatus ?: 0, workId)
                // When re-editing is refused, the user sees an alert, the loading dialog closes
                // and a failed load is recorded. The listener is not called.
                if (!isCanReEdit) {
                    withMain {
                        HLGAlertDialog(context)
                            .setTitleText(context.getString(R.string.works_cannot_reedit_alert_title))
                            .setContentText(context.getString(R.string.works_cannot_reedit_alert_content))
                            .setConfirmText(context.getString(R.string.mark_confirm))
                            .show()
                        dismissLoadingDialog()
                    }
                    WorksLoadTracker.onLoadResult(workId, false, "load detail fail: \u4f5c\u56fe\u8bb0\u5f55\u4e0d\u53ef\u7528")
                    return@withIo
                }
                // Null or empty content has no saved layout to restore, so a blank template for
                // the preview's material id is opened instead.
                if (TextUtils.isEmpty(detail.content)) {
                    openBlankTemplate(context, workList.preview_info.material_id, openTemplateListener)
                    return@withIo
                }
                val newModel = buildImageTemplateModel(context, workList, detail, openTemplateListener)
                if (newModel == null) {
                    ToastHelper.show(R.string.works_data_error_toast_msg)
                    WorksLoadTracker.onLoadResult(workId, false, "load detail fail: newModel == null")
                    return@withIo
                }
                // A model without painter info has already opened a blank template.
                if (newModel.contentModel.painterInfoList.isEmpty()) {
                    return@withIo
                }
                // Reached only when the work is re-editable, has content and a model was built.
                startTemplateEdit(context, isCompelLogin, workList, newModel, openTemplateListener)
            } catch (e: Exception) {
                Logger.log("PhotoTemplateReEditManager", e.message.toString())
                // Errors switch to the main thread to close the dialog. A cancellation, such as
                // one from the dialog's cancel button, is recorded as canceled with no toast. Any
                // other error shows a network-error toast and is recorded as a failure.
                withMain {
                    dismissLoadingDialog()
                    if (e !is CancellationException) {
                        ToastHelper.show(R.string.network_error)
                        WorksLoadTracker.onLoadResult(workId, false, "load detail fail: " + e.message)
                    } else {
                        WorksLoadTracker.onLoadCanceled(workId)
                    }
                }
            }
        }
    }


    /**
     * Only the material id is set on the template. Progress and results go to the listener.
     */
    private fun openBlankTemplate(context: Activity, materialId: Long, listener: TemplateDownloader.DownloadListener) {
        val photoTemplate = PhotoTemplateModel(materialId = materialId)
        val templateDownloader = TemplateDownloader()
        templateDownloader.openBlank(context, photoTemplate, listener)
    }


    /**
     * Parses the saved content with the preview's material id, the work type and the work id (null
     * becomes 0). If the parsed content has no painter info, a blank template is opened and the
     * model is returned without ids, preview, text scaling or element upgrades.
     */
    private fun buildImageTemplateModel(
        context: Activity,
        works: WorkList,
        workModel: WorksModel,
        listener: TemplateDownloader.DownloadListener
    ): ImageTemplateModel? {
        val newModel = ImageTemplateModelParser.parse(workModel.content, works.preview_info.material_id, workModel.type, workModel.id ?: 0L)
        newModel.type = workModel.type
        newModel.title = workModel.title
        val contentItem = newModel.contentModel
        if (contentItem.painterInfoList.isEmpty()) {
            openBlankTemplate(context, works.preview_info.material_id, listener)
        } else {
            newModel.repositoryType = workModel.repositoryType
            newModel.workId = works.work_id
            // The material id is replaced by the work's sourceId (0 if null), although parsing
            // used the preview's material id. startTemplateEdit builds its PhotoTemplateModel from
            // this value.
            newModel.materialId = workModel.sourceId ?: 0L
            // The preview's url and size are copied into a new Preview object, not shared with
            // workModel.
            workModel.preview?.let { source ->
                val preview = Preview()
                preview.url = source.url
                preview.width = source.width
                preview.height = source.height
                newModel.preview = preview
            }
            // ios/android 端的作品内容不含 "linkId" 时，按文本内边距重新缩放文本字号
            if ((TextUtils.equals(CLIENT_IOS, workModel.client) || TextUtils.equals(CLIENT_ANDROID, workModel.client)) && !containsText(workModel.content, "\"linkId\"")) {
                contentItem.painterInfoList.forEach { painterInfo ->
                    painterInfo.getAllElements(true)?.takeIf { it.size > 0 }?.let { elements ->
                        elements.forEach { element ->
                            if (element is TextElementModel) {
                                // The returned factor multiplies the stored size, so a scale of
                                // 0.8 turns fontSize 20 into 16.
                                val scale = TextInsetHelper.computeFontScale(element, 0.5f, 1f)
                                element.fontSize = element.fontSize * scale
                            }
                        }
                    }
                }
            }
            // Runs after text scaling and changes only works flagged as old versions.
            upgradeOldVersionElements(contentItem, works)
        }
        return newModel
    }


    /**
     * Wraps the caller's listener. finished, begin and failure are forwarded unchanged, but
     * progress goes only to the loading dialog and never to the caller.
     */
    private fun startTemplateEdit(
        context: Activity, isCompelLogin: Boolean,
        works: WorkList, photoTemplate: ImageTemplateModel,
        listener: TemplateDownloader.DownloadListener
    ) {
        // Carries editFrom and the forced-login flag from the request into the model handed to the
        // downloader.
        val model = PhotoTemplateModel(materialId = photoTemplate.materialId).also {
            it.editFrom = works.editFrom
            it.isCompelLogin = isCompelLogin
        }
        val templateDownloader = TemplateDownloader()
        templateDownloader.startEdit(context, model, photoTemplate, works.work_id, object : TemplateDownloader.DownloadListener {
            override fun finished() {
                listener.finished()
            }

            override fun templateDownloadBegin() {
                listener.templateDownloadBegin()
            }

            override fun templateDownloadFailure(msg: String) {
                listener.templateDownloadFailure(msg)
            }

            override fun templateDownloadProgress(progress: Int) {
                loadingDialog?.setProgress(progress)
            }
        })
    }

    /**
     * Public so callers can close the dialog. Calling it again when no dialog exists does nothing.
     */
    fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Each call creates a new dialog and overwrites the field. Its cancel button stops all
     * WorksDownloadManager downloads, then cancels the job, whose completion handler dismisses the
     * dialog.
     */
    private fun showLoadingDialog(context: Activity?) {
        loadingDialog = LoadingDialog(context, R.string.tool_loading_hint, 1)
        loadingDialog?.setCancelableByButton(true)
        loadingDialog?.setEventSource("PicTemplate_CloudReuse")
        loadingDialog?.setOnCancelListener {
            WorksDownloadManager.cancelAll()
            job?.cancel(CancellationException("canceled by click loading button"))
        }
        loadingDialog?.show()
    }


    /**
     * Returns at once for new-version works or a null model.
     */
    private fun upgradeOldVersionElements(model: ImageTemplateContentModel?, works: WorkList) {
        if (!works.isOldVersion || model == null) {
            // 新版本直接跳过
            return
        }
        model.painterInfoList.forEach { painterInfo ->
            painterInfo.getAllElements().forEach { element ->
                // 更新老版本 ImageBoxElement 的 linkId、filterType 等字段
                if (element is ImageBoxElementModel) {
                    // The category is used only when non-empty. linkId is filled only when empty
                    // and the result's linkId is non-zero, so an empty linkId with a result linkId
                    // of 3 becomes "3". filterType is filled only while it is still 0.
                    if (!TextUtils.isEmpty(element.category)) {
                        val recognizeResult = RecognizeResult.fromCategory(element.category)
                        if (TextUtils.isEmpty(element.linkId) && recognizeResult != null && recognizeResult.linkId != 0) {
                            element.linkId = recognizeResult.linkId.toString()
                        }
                        if (element.filterType == 0 && recognizeResult != null && recognizeResult.filterType != 0) {
                            element.filterType = recognizeResult.filterType
                        }
                    }
                    // Mask elements are marked as old-version data and tagged with the saving
                    // client's platform.
                    if (element.isMaskType) {
                        element.oldVersionData = true
                        element.platform = works.client
                    }
                }
            }
        }
    }


    /**
     * 判断字符串是否包含某一段文本，如果包含，返回true，否则返回false
     */
    private fun containsText(text: String?, textId: String): Boolean {
        // Null or empty text always gives false.
        return if (TextUtils.isEmpty(text)) {
            false
        } else if (text != null) {
            text.contains(textId)
        } else false
    }

    companion object {
        /**
         * Compared with TextUtils.equals, so the match is exact and case-sensitive.
         */
        private const val CLIENT_IOS = "ios"
        private const val CLIENT_ANDROID = "android"
    }
}
