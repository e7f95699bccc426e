/*
 * Reopens a saved image-mark work in the mark editor. startReEdit launches a main-thread coroutine
 * that shows a cancelable loading dialog and calls handleGetWorks. handleGetWorks fetches the work
 * and turns its JSON content into PainterInfo pages, which filterAndPrepare then cleans and
 * prepares. downloadResources then loads the pages' resources through ImageDownloader, and
 * afterwards openMarkEditor saves a mark model and launches ImageMarkActivity. The shared state is
 * currentWorks, which holds the fetched work for buildWorkModel and openMarkEditor, and reEditJob,
 * which lets the dialog's cancel stop the running job.
 */
package com.ixsatix.module.ttxs.imageedit.home

import android.app.Activity
import android.text.TextUtils
import androidx.annotation.UiThread
import com.ixsatix.damfs.DAMFSManager
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.framework.ui.UIHelper
import com.ixsatix.foundations.sdk.core.StringUtils
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.uikit.dialog.LoadingDialog
import com.ixsatix.foundations.dialog.HLGAlertDialog
import com.ixsatix.module.ttxs.imageedit.bean.TemplateInfoBean
import com.ixsatix.module.ttxs.imageedit.bean.record.ImageMarkContentModel
import com.ixsatix.module.ttxs.imageedit.bean.record.ImageMarkModel
import com.ixsatix.module.ttxs.imageedit.common.data.ElementGsonProvider
import com.ixsatix.module.ttxs.imageedit.manager.ImageEditManager
import com.ixsatix.module.ttxs.imageedit.module.home.ui.ImageMarkActivity
import com.ixsatix.module.ttxs.imageedit.util.GroupExtraDataAccessor
import com.ixsatix.module.ttxs.imageedit.util.TextElementUtils
import com.ixsatix.module.ttxs.imageedit.works.WorksModel
import com.ixsatix.module.ttxs.imageedit.works.download.DownloadListener
import com.ixsatix.module.ttxs.imageedit.works.download.ImageDownloader
import com.ixsatix.module.ttxs.imageedit.works.upload.service.WorksUploadHelper
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.shadow.ImageMarkOpenMenuBean
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.editor.model.ImageBoxElementModel
import com.ixsatix.painter.editor.model.TextElementModel
import com.ixsatix.painter.editor.helper.ElementHelper
import com.ixsatix.painter.editor.log.PainterEditorLog
import com.ixsatix.painter.editor.model.QRCodeGroupElementModel
import com.ixsatix.painter.editor.model.StickElementModel
import com.ixsatix.painter.editor.model.TagElementModel
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel
import com.ixsatix.painter.editor.model.watermark.WatermarkHelper as WatermarkModelUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 标记重编辑管理类
 *
 */
object ImageMarkReEditManager {
    /**
     * Set by handleGetWorks only after re-edit is allowed, so buildWorkModel and openMarkEditor
     * depend on that fetch having run first; it is cleared only when the job ends by cancellation.
     */
    private var currentWorks: WorksModel? = null
    /**
     * Assigned in startReEdit and reset to null on completion; the loading dialog's cancel
     * listener cancels through it.
     */
    private var reEditJob: Job? = null

    /**
     * Parses the work's content as ImageMarkContentModel and builds one PainterInfo per layout,
     * with the size truncated to Int (1080.7 becomes 1080); a JSON parse exception propagates to
     * the catch in handleGetWorks.
     */
    private fun toPainterInfoList(worksModel: WorksModel): List<PainterInfo>? {
        val contentModel = ElementGsonProvider.getGson().fromJson(worksModel.content, ImageMarkContentModel::class.java)
        // A null result makes handleGetWorks show the data-error toast instead of opening
        // anything.
        if (contentModel.layouts.isEmpty()) {
            return null
        }
        val painterInfoList = mutableListOf<PainterInfo>()
        contentModel.layouts.forEach { layout ->
            val painterInfo = PainterInfo().apply {
                width = layout.width.toInt()
                height = layout.height.toInt()
                addLayout(layout)
                // Template info is attached only when the work has a sourceId, paired with the
                // work's type.
                templateInfo = if (worksModel.sourceId != null) {
                    TemplateInfoBean(worksModel.sourceId!!, worksModel.type, null)
                } else null
            }
            painterInfoList.add(painterInfo)
        }
        return painterInfoList
    }

    private fun buildContentModel(painterInfoList: List<PainterInfo>): ImageMarkContentModel = ImageMarkContentModel().apply {
        this.painterInfoList = painterInfoList
    }

    /**
     * With no currentWorks this returns a bare ImageMarkModel without content; otherwise it copies
     * the work's fields, using 0 when the id is null, and wraps the pages in a content model.
     */
    private fun buildWorkModel(painterInfoList: List<PainterInfo>): ImageMarkModel = if (currentWorks != null) {
        ImageMarkModel().also {
            it.workId = currentWorks!!.id ?: 0L
            it.type = currentWorks!!.type
            it.title = currentWorks!!.title
            it.repositoryType = currentWorks!!.repositoryType
            it.preview = currentWorks!!.preview
            it.contentModel = buildContentModel(painterInfoList)
        }
    } else {
        ImageMarkModel()
    }

    /**
     * Dismisses on the main thread whatever thread the caller is on.
     */
    private fun postDismiss(loadingDialog: LoadingDialog) {
        UIHelper.runOnMainThread {
            loadingDialog.dismiss()
        }
    }

    /**
     * Fixes every tag element first, then saves the mark model before launching the activity, so
     * the editor finds the model when it starts; markId is passed only when the work has a
     * sourceId, and the caller activity is finished only when isFinish is true.
     */
    @UiThread
    private fun openMarkEditor(activity: Activity, workId: Long, painterInfoList: List<PainterInfo>, from: String, isFinish: Boolean) {
        painterInfoList.forEach { info ->
            info.getAllElements(false).forEach { model ->
                if (model is TagElementModel) {
                    model.fixedTagModel()
                }
            }
        }
        ImageEditManager.saveMarkModel(buildWorkModel(painterInfoList))
        val args = ImageMarkOpenMenuBean.Builder(-1).from(from).workId(workId)
        currentWorks?.sourceId?.let {
            args.markId(it)
        }
        ImageMarkActivity.launch(args.build())
        if (isFinish) {
            activity.finish()
        }
    }

    /**
     * 移除空图片元素
     */
    private fun removeEmptyImages(painterInfo: PainterInfo) {
        // Removal goes through the iterator to avoid ConcurrentModificationException; only each
        // layout's direct elements are scanned, so image boxes held inside groups are kept.
        painterInfo.layouts.forEach { layout ->
            val iterator = layout.elements.iterator()
            while (iterator.hasNext()) {
                val elementModel = iterator.next()
                if (elementModel is ImageBoxElementModel && StringUtils.isEmpty(elementModel.url)) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * 初始化元素：重新生成identify，并按元素类型做相应处理
     */
    private fun initElements(painterInfo: PainterInfo) {
        // Every element gets a fresh identify from BaseElement.getNextIdentify and is rebound to
        // the batchId stored in its metaInfo, then gets type-specific preparation.
        painterInfo.layouts.forEach { layout ->
            layout.getAllElements(true).forEach { elementModel ->
                val metaInfo = elementModel.metaInfo
                elementModel.identify = BaseElement.getNextIdentify()
                ElementHelper.bindBatchId(metaInfo["batchId"], elementModel)
                when (elementModel) {
                    is StickElementModel -> {
                        val url = elementModel.imageUrl
                        // The sticker's url is replaced by imageUrl only when imageUrl is
                        // non-empty and the sticker has no effects; otherwise its url stays as
                        // loaded.
                        if (!(TextUtils.isEmpty(url) || elementModel.hasEffects())) {
                            elementModel.url = url
                        }
                    }
                    is TextElementModel -> {
                        TextElementUtils.prepareTextElement(elementModel)
                    }
                    is WatermarkElementModel -> {
                        // Fits the watermark to this layout's width and height.
                        WatermarkModelUtils.resetToFullscreen(elementModel, layout.width, layout.height)
                    }
                    is QRCodeGroupElementModel -> {
                        GroupExtraDataAccessor.prepareQrCode(elementModel)
                    }
                    is ImageBoxElementModel -> {
                        // Effect results are filled in only when an effected result was saved.
                        if (elementModel.effectedResult != null) {
                            elementModel.fillEffectResult()
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Mutates the pages in place and returns the same list; an empty list shows the network-error
     * toast and yields null. Empty images are removed before elements and layouts are prepared, so
     * those steps never see them.
     */
    private fun filterAndPrepare(painterInfoList: List<PainterInfo>): List<PainterInfo>? {
        if (painterInfoList.isEmpty()) {
            ToastHelper.show(R.string.network_error)
            return null
        }
        painterInfoList.forEach { painterInfo ->
            removeEmptyImages(painterInfo)
            initElements(painterInfo)
            painterInfo.layouts.forEach { layout ->
                ElementHelper.prepareLayout(layout)
            }
        }
        return painterInfoList
    }

    /**
     * Exposed as a static method for Java callers.
     */
    @JvmStatic
    fun startReEdit(activity: Activity, id: Long, workId: Long, from: String, isFinish: Boolean) {
        // The cancel listener reads reEditJob when it is clicked, so it reaches the job created
        // here.
        reEditJob = CoroutineExt.launchOnMain {
            val loadingDialog = LoadingDialog(activity, R.string.loading, 1)
            loadingDialog.setCancelEnabled(true)
            // Cancelling stops the downloader and the job; the resulting CancellationException is
            // logged but not toasted.
            loadingDialog.setOnCancelListener {
                ImageDownloader.cancel()
                reEditJob?.cancel(CancellationException("canceled by click loading button"))
            }
            loadingDialog.show()
            try {
                val painterInfoList = handleGetWorks(activity, workId)
                // A null list means handleGetWorks has already reported the problem, so no extra
                // toast is shown.
                if (painterInfoList != null) {
                    val result = downloadResources(painterInfoList, loadingDialog, activity, workId, from, isFinish)
                    // A false result means the download failed; the editor was already opened by
                    // finish, so only the toast remains.
                    if (!result) {
                        ToastHelper.show(R.string.network_error)
                    }
                }
            } catch (e: Exception) {
                if (e !is CancellationException) {
                    ToastHelper.show(R.string.network_error)
                }
                Logger.log(TAG, e.message.toString())
            } finally {
                // Dismisses the dialog on every path, including cancellation, even though a
                // finished download also dismisses it through postDismiss.
                CoroutineExt.withMain { loadingDialog.dismiss() }
            }
        }
        // currentWorks is cleared only on cancellation; a normal run leaves it set until the next
        // fetch replaces it.
        reEditJob?.invokeOnCompletion {
            reEditJob = null
            if (it is CancellationException) {
                currentWorks = null
            }
        }
    }


    /**
     * Suspends until ImageDownloader reports success or failure; both route to finish, which opens
     * the editor and resumes with the result. onCancel only logs and never resumes, so that path
     * ends through the job cancellation triggered by the dialog.
     */
    private suspend fun downloadResources(
        painterInfoList: List<PainterInfo>,
        loadingDialog: LoadingDialog,
        activity: Activity,
        workId: Long,
        from: String,
        isFinish: Boolean
    ) = suspendCancellableCoroutine<Boolean> { cont ->
        PainterEditorLog.onResourceLoadStart()
        ImageDownloader.download(painterInfoList, object : DownloadListener {
            override fun onFailure(error: String?) {
                PainterEditorLog.onLoadEnd(workId, false, "load resources fail: $error")
                finish(false)
            }

            override fun onCancel() {
                PainterEditorLog.onLoadCancel(workId)
            }

            override fun onProgress(progress: Int) {
                // Each progress callback starts its own main-thread coroutine, because the dialog
                // must be updated on the UI thread.
                CoroutineExt.launchOnMain { loadingDialog.updateProgress(progress) }
            }

            override fun onSuccess() {
                PainterEditorLog.onLoadEnd(workId, true)
                finish(true)
            }

            // 无论下载成功与否都会打开编辑页
            private fun finish(result: Boolean) {
                CoroutineExt.launchOnMain {
                    postDismiss(loadingDialog)
                    openMarkEditor(activity, workId, painterInfoList, from, isFinish)
                    // Resumes only after the editor launch, so the failure toast in startReEdit
                    // appears after ImageMarkActivity has been started.
                    CoroutineExt.resumeSafely(cont, result)
                }
            }
        })
    }

    /**
     * Fetches the work by awaiting the Rx request and checks DAMFSManager.canReEdit; a refusal
     * shows an alert and returns null. Every exception is caught here: cancellation is logged as a
     * load cancel, while any other error shows the network-error toast. Both return null.
     */
    private suspend fun handleGetWorks(activity: Activity, workId: Long): List<PainterInfo>? = CoroutineExt.runInScope {
        try {
            PainterEditorLog.onLoadStart("image_mark", workId)
            val worksModel = WorksUploadHelper.fetchWorks(workId).await()
            // A missing upload status is checked as 0.
            val canEditWork = DAMFSManager.canReEdit(worksModel.uploadStatus ?: 0, workId)
            if (!canEditWork) {
                HLGAlertDialog(activity)
                    .setTitleText(activity.getString(R.string.works_cannot_reedit_alert_title))
                    .setContentText(activity.getString(R.string.works_cannot_reedit_alert_content))
                    .setConfirmText(activity.getString(R.string.mark_confirm)).show()
                PainterEditorLog.onLoadEnd(workId, false, "load detail fail: 作图记录不可用")
                return@runInScope null
            }
            // Stored before conversion, so it remains set even if the content turns out to have no
            // layouts.
            currentWorks = worksModel
            val painterInfoList = toPainterInfoList(worksModel)
            if (painterInfoList == null) {
                ToastHelper.show(R.string.works_data_error_toast_msg)
                PainterEditorLog.onLoadEnd(workId, false, "load detail fail: painterInfoList == null")
                null
            } else {
                filterAndPrepare(painterInfoList)
            }
        } catch (e: Exception) {
            Logger.log(TAG, e.message.toString())
            if (e !is CancellationException) {
                ToastHelper.show(R.string.network_error)
                PainterEditorLog.onLoadEnd(workId, false, "load detail fail: ${e.message}")
            } else {
                PainterEditorLog.onLoadCancel(workId)
            }
            null
        }
    }

    private const val TAG = "ImageMarkReEditManager"

}
