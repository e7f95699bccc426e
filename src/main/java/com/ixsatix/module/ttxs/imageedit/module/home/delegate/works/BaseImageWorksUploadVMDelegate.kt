/*
 * Turns the view model's LiveData signals into saving, exporting and uploading the current work
 * record. A `stepCount` value enters `onSaveClick`, which checks the network and login and then
 * either hands off to `ExportHelper` or calls `doSave`. A `selectedIndex` value goes straight to
 * `doSave`, and a `selectedIds` list re-uploads the work with locally rendered previews. `doSave`
 * caches the work when offline; otherwise `uploadWorks` sends it through `DAMFSWorksUploader`,
 * whose callbacks sync the result into `vm.editModel` and call the subclass hooks. Subclasses
 * supply the edit model and work id, and `onDestroy` cancels pending uploads for the local work
 * id.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate.works

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import biz.base.app.common.core.event.WorksPreviewUploadedEvent
import biz.base.app.common.core.event.WorksReUploadSuccessEvent
import biz.base.app.common.core.user.account.PermissionHelper
import com.ixsatix.base.account.shadow.GDMAccountCallbackListener
import com.ixsatix.foundations.framework.lifecycle.delegate.ViewModelDelegate
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.foundations.sdk.core.ImageUtils
import com.ixsatix.foundations.sdk.core.NetworkUtils
import com.ixsatix.foundations.sdk.ext.launchSafely
import com.ixsatix.foundations.sdk.ext.resumeSafely
import com.ixsatix.foundations.sdk.ext.withScope
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.ttxs.imageedit.common.data.ElementGsonProvider
import com.ixsatix.module.ttxs.imageedit.bean.record.BaseImageEditModel
import com.ixsatix.module.ttxs.imageedit.common.base.vm.BaseEditorViewModel
import com.ixsatix.module.ttxs.imageedit.common.data.EMSLogsManager
import com.ixsatix.module.ttxs.imageedit.common.data.EmsLogsBean
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils
import com.ixsatix.module.ttxs.imageedit.compress.ImageCompressor
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.SaveLoadingHelper
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.analytic.AnalyticsHelper
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.export.ExportHelper
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.pay.PayHelper
import com.ixsatix.module.ttxs.imageedit.works.Preview
import com.ixsatix.module.ttxs.imageedit.works.SourcePreview
import com.ixsatix.module.ttxs.imageedit.works.WorksModel
import com.ixsatix.module.ttxs.imageedit.works.upload.DAMFSWorksUploader
import com.ixsatix.module.ttxs.imageedit.works.upload.UploadCallback
import com.ixsatix.module.ttxs.imageedit.works.upload.WorksUploadHelper
import com.ixsatix.module.ttxs.imageedit.works.upload.cache.WorksCacheHelper
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.core.bitmap.PainterBitmapUtils
import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.core.utils.MetaInfoUtils
import com.ixsatix.painter.editor.element.background.BackgroundHelper
import com.ixsatix.painter.editor.export.statistic.ExportStatistic
import com.ixsatix.painter.editor.export.type.ExportTypeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseImageWorksUploadVMDelegate<T : BaseEditorViewModel<*, *>>(activity: FragmentActivity, viewModel: T) : ViewModelDelegate<T>(activity, viewModel) {
    /**
     * Coroutines started here belong to the view model's scope, not the activity's, so they are
     * cancelled only when the view model is cleared.
     */
    val viewModelScope: CoroutineScope by lazy { viewModel.viewModelScope }
    private val emsLogsManager by lazy { EMSLogsManager() }
    abstract fun getImageEditModel(): BaseImageEditModel

    abstract fun getWorkId(): Long
    /**
     * Read once, on first access, and fixed after that; `bizType` below re-reads `vm.isImageMark`
     * on every access instead.
     */
    private val isForceExportImage: Boolean by lazy { viewModel.isImageMark }
    private val bizType: String
        get() = if (vm.isImageMark) BIZ_TYPE_IMAGE_MARK else BIZ_TYPE_IMAGE_TEMPLATE

    /**
     * The activity is the lifecycle owner, so these observers fire only while it is at least
     * started and are removed when it is destroyed. The integer emitted by `stepCount` or
     * `selectedIndex` is used as the export source type.
     */
    init {
        viewModel.stepCount.observe(activity, Observer<Int> { onSaveClick(it) })
        viewModel.selectedIndex.observe(activity, Observer<Int> { onSaveWorks(it) })
        viewModel.selectedIds.observe(activity, Observer<List<String>> { ids -> updateWorksWithPreviews(ids.convertImagePaths()) })
    }

    /**
     * Width and height come from indexes 0 and 1 of the array returned for the local path. A
     * source preview is attached only when the painter info has at least one layout whose first
     * layout has a background image element, and it records that image's URL and natural size
     * truncated to `Int`.
     */
    private fun buildPreview(previewsLocalPath: String?, painterInfo: PainterInfo) =
        with(PainterBitmapUtils.getBitmapSize(previewsLocalPath)) {
            Preview(previewsLocalPath, this[0], this[1])
        }.apply {
            /** 记录背景原图地址及原始尺寸 */
            painterInfo.layouts.takeIf { it.isNotEmpty() }?.let {
                BackgroundHelper.getBackgroundElement(it[0])?.imageElement?.let { bgImage ->
                    sourcePreview = SourcePreview().apply {
                        this.url = bgImage.url
                        this.width = bgImage.naturalWidth.toInt()
                        this.height = bgImage.naturalHeight.toInt()
                    }
                }
            }
        }

    /**
     * Replaces each video path with an extracted frame image and keeps other paths as they are, so
     * order and count are preserved; `buildPreviews` depends on this, because it needs one path
     * per painter info.
     */
    private fun List<String>.convertImagePaths() = map() {
        it.takeIf {
            ImageSizeUtils.isVideo(it)
        }?.convertVideoToImage() ?: it
    }

    /**
     * Takes the frame at time 0 and saves it as PNG when the bitmap has alpha, otherwise as JPG.
     * Returns the output file's absolute path, or the original string when no output file was created.
     */
    private fun String.convertVideoToImage(): String {
        val bitmap = ImageSizeUtils.getVideoFrame(this, 0)
        val outFile = ImageCompressor.createOutputFile(this, if (bitmap.hasAlpha()) ".png" else ".jpg", null)
        ImageUtils.saveBitmap(bitmap, outFile)
        return outFile?.absolutePath ?: this
    }

    private fun getMaterialIds(): String {
        return MetaInfoUtils.getSettingIds(vm.editorManager3?.getUsedPainterInfos())
    }

    /**
     * True only when the material id string from the used painter infos has a non-whitespace
     * character.
     */
    private fun hasPainterSettings(): Boolean = !getMaterialIds().isBlank()

    /**
     * Stores the work for the current user so it can be kept without a network; a click save
     * stores `autoSave` as false, an automatic one as true.
     */
    private fun cacheWorks(isClickSave: Boolean) {
        val temp = getImageEditModel()
        temp.autoSave = !isClickSave
        WorksCacheHelper.save(temp, PermissionHelper.getUserId())
    }

    /**
     * Replaces any earlier `ExportStatistic` on each save click, so the later `onSaveStart`,
     * `onLoginPassed` and `finish` calls all report this attempt.
     */
    private fun reportExportStatistics() {
        vm.exportStatistic = ExportStatistic()
        vm.exportStatistic?.setup(getWorkId(), vm.workId2, bizType, vm.editorVersion, hasPainterSettings())
    }

    private fun updateWorksWithPreviews(previewsLocalPaths: List<String>) {
        // Re-uploading with local previews runs only when the view model allows automatic saving.
        if (!vm.isAutoSave) {
            return
        }
        viewModelScope.launchSafely {
            getImageEditModel().apply {
                // With `isFirstUpload` false, the preview is null unless there is exactly one
                // local path per painter info.
                preview = buildPreviews(previewsLocalPaths, this, false)
                autoSave = false
                contentModel.global.showWatermark = vm.isShowWatermark
                hasLocalPreview = true
                DAMFSWorksUploader.uploader.upload(this, object : UploadCallback {
                    override fun onStart() {
                    }

                    override fun onSuccess(worksModel: WorksModel) {
                        // Joins the main preview URL and any extra page URLs with commas, for
                        // example "a,,c" when the second extra page has no URL. The event is
                        // posted only when the main URL exists, but syncing and the subclass hook
                        // still run.
                        worksModel.preview?.url?.let {
                            val list = mutableListOf(it)
                            worksModel.preview?.extends?.forEach { preview ->
                                list.add(preview.url ?: "")
                            }
                            EventBus.getDefault().post(WorksPreviewUploadedEvent(list.joinToString(",")))
                        }
                        WorksUploadHelper.syncWorksInfo(vm.editModel, worksModel)
                        onWorksUploadSuccess(worksModel)
                        reportEmsLog(worksModel.id, worksModel.preview)
                    }

                    override fun onFailure(msg: String, cancelled: Boolean) {
                        Logger.error(TAG, "updateWorksWithPreviews onFailure: $msg")
                    }

                    override fun onProgress(progress: Float) {
                        Logger.debug(TAG, "作图记录上报进度：$progress%")
                    }
                })
            }
        }
    }

    abstract fun onWorksUploadSuccess(worksModel: WorksModel)

    abstract fun onWorksReUploaderSuccess(event: WorksReUploadSuccessEvent)

    /**
     * Wraps the callback-based login prompt as a suspending Boolean: true on success, false on
     * error. Login errors are reported only while the device is online.
     */
    suspend fun checkUserLogin() = withScope {
        suspendCancellableCoroutine<Boolean> { cont ->
            val moduleName = if (vm.isImageMark) "图片标记编辑器" else "图片模版编辑器"
            PermissionHelper.requireLogin(theActivity, moduleName, object : GDMAccountCallbackListener {
                override fun onSuccess() {
                    cont.resumeSafely(true)
                }

                override fun onError(errorCode: Int, msg: String) {
                    if (NetworkUtils.isNetworkConnected()) {
                        ImageMarkStatisticUtils.reportLoginError(theActivity, errorCode, msg)
                    }
                    cont.resumeSafely(false)
                }
            })
        }
    }

    fun onSaveClick(exportSourceType: Int) {
        // Offline click saves are cached with `autoSave` false and never reach the export or
        // upload path.
        if (!NetworkUtils.isNetworkConnected()) {
            showToast(R.string.network_error)
            cacheWorks(true)
            return
        }
        AnalyticsHelper.reportSaveClick(vm)
        reportExportStatistics()
        viewModelScope.launchSafely {
            val isCanExport = vm.checkActivityPermission(theActivity)
            // `&&` binds tighter than `||`, so this passes when the user is logged in, or when
            // editing is not allowed but export is. Any other case must log in, and a failed login
            // aborts the save.
            if (!vm.canEdit && isCanExport || PermissionHelper.isLoggedIn()) {
                /* 已登录，或不可编辑但可导出，通过 */
            } else {
                vm.exportStatistic?.onSaveStart()
                if (!checkUserLogin()) {
                    return@launchSafely
                }
                vm.exportStatistic?.onLoginPassed()
            }
            if (isCanExport) {
                ExportHelper.startExport(vm, exportSourceType, null, isForceExportImage)
            } else {
                doSave(exportSourceType)
            }
        }
    }

    /**
     * Unlike `onSaveClick`, this skips the network, login and permission checks and does not reset
     * the export statistics.
     */
    fun onSaveWorks(exportSourceType: Int) {
        viewModelScope.launchSafely {
            doSave(exportSourceType)
        }
    }

    /**
     * 组装作品预览图
     * @param previewsLocalPaths 若 isFirstUpload 为 true，则忽略
     */
    protected fun buildPreviews(previewsLocalPaths: List<String>?, clonedImageEditModel: BaseImageEditModel,
                                isFirstUpload: Boolean): Preview? {
        val tempInfoList = clonedImageEditModel.painterInfoList
        // An empty page list gives no preview at all.
        if (tempInfoList.isEmpty()) {
            return null
        }
        // For a later upload, for example three pages need exactly three local paths; two paths or
        // none give null.
        if (!isFirstUpload && (previewsLocalPaths.isNullOrEmpty() || previewsLocalPaths.size != tempInfoList.size)) {
            return null
        }
        /**
         * 不需要绘制画布
         * 只需组装预览图数据结构
         * */
        val preview = buildPreview(if (isFirstUpload) null else previewsLocalPaths!![0], tempInfoList[0])
        val extends = ArrayList<Preview>()
        for (i in 1 until tempInfoList.size) {
            extends.add(buildPreview(if (isFirstUpload) null else previewsLocalPaths!![i], tempInfoList[i]))
        }
        preview.extends = extends
        return preview
    }

    /**
     * 是否需要走导出流程
     */
    protected fun isExportRequired(exportSourceType: Int): Boolean {
        return ExportTypeUtils.needExport(exportSourceType)
    }

    /**
     * ems 上报
     */
    protected fun reportEmsLog(workId: Long?, preview: Preview?) {
        // Nothing is recorded when the work id is null. `vipLabel` holds the whole preview as
        // JSON, `vipType` is 1 for VIP users and 0 otherwise, and the `VipInfo` is serialized
        // again into the bean's `vipInfo` string before it is queued in the local database.
        workId?.let {
            val vipInfo = EmsLogsBean.VipInfo()
            val gson = ElementGsonProvider.getGson()
            vipInfo.vipLabel = gson.toJson(preview)
            val isVip = if (PermissionHelper.isVip()) 1 else 0
            vipInfo.vipType = isVip
            vipInfo.vipId = PermissionHelper.getVipId()
            val fileInfo = EmsLogsBean(
                fileClass = 1,
                id = workId.toString(),
                vipInfo = gson.toJson(vipInfo)
            )
            emsLogsManager.uploadEmsLogsToDb(fileInfo)
        }
    }

    private suspend fun doSave(exportType: Int) {
        //编辑器隐藏保存按钮时，不处理由保存按钮触发的保存
        if (vm.editModel.isHideSaveBtn && ExportTypeUtils.isFromSaveButton(exportType)) {
            return
        }
        val needExport = isExportRequired(exportType)
        // When offline, only an export shows a toast; the work is cached with `isClickSave` equal
        // to `needExport`, so an export caches with `autoSave` false.
        if (!NetworkUtils.isNetworkConnected()) {
            if (needExport) {
                showToast(R.string.network_error)
            }
            cacheWorks(needExport)
            return
        }
        // The loading UI and statistics start only for exports, and `uploadWorks`' callbacks close
        // them only under the same condition.
        if (needExport) {
            SaveLoadingHelper.showLoading(vm)
            AnalyticsHelper.reportSaveStart(vm)
            vm.exportStatistic?.onExportStart()
        }
        getImageEditModel().apply {
            // An upload that is not an export is flagged as an automatic save.
            autoSave = !needExport
            uploadWorks(this, exportType)
        }
    }

    private suspend fun uploadWorks(imageEditModel: BaseImageEditModel, exportType: Int) {
        if (!vm.isAutoSave && !isExportRequired(exportType)) {
            return
        }
        // Recomputed from the same export type, so it matches the value `doSave` used.
        val needExport = isExportRequired(exportType)
        // Builds the preview skeleton without local images; `isFirstUpload` true ignores the path
        // list.
        imageEditModel.preview = buildPreviews(null, imageEditModel, true)
        DAMFSWorksUploader.uploader.upload(imageEditModel, object : UploadCallback {
            override fun onStart() {
            }

            override fun onSuccess(worksModel: WorksModel) {
                WorksUploadHelper.syncWorksInfo(vm.editModel, worksModel)
                onWorksUploadSuccess(worksModel)
                // Statistics finish with the server id, or 0 when it is missing, before the
                // loading UI is hidden and payment handling runs.
                if (needExport) {
                    vm.exportStatistic?.finish(true, worksModel.id ?: 0L)
                    AnalyticsHelper.reportSaveSuccess(vm)
                    SaveLoadingHelper.hideLoading(vm)
                    PayHelper.handlePayment(vm, exportType)
                }
            }

            override fun onFailure(msg: String, cancelled: Boolean) {
                // Failed automatic saves are dropped silently; only exports show feedback.
                if (!needExport) {
                    return
                }
                SaveLoadingHelper.hideLoading(vm)
                // A cancelled upload hides the loading UI and reports a cancel event, but does not
                // finish the export statistics.
                if (cancelled) {
                    Logger.debug(TAG, "手动保存被取消 $msg")
                    AnalyticsHelper.reportEvent(vm, "editor_save_cancel")
                    return
                }
                AnalyticsHelper.reportEvent(vm, "editor_save_error")
                vm.exportStatistic?.finish(false, msg = msg)
                // Other failures finish the statistics as failed, then show a network toast when
                // offline or retry the export when online.
                if (!NetworkUtils.isNetworkConnected()) {
                    showToast(R.string.network_error)
                } else {
                    ExportHelper.retryExport(vm, exportType, isForceExportImage)
                }
            }

            override fun onProgress(progress: Float) {
                if (needExport) {
                    // The progress is truncated for the loading UI, so 42.7 shows as 42.
                    SaveLoadingHelper.updateProgress(vm, progress.toInt())
                }
                Logger.debug(TAG, "作图记录上报进度：$progress%")
            }
        })
    }

    override fun onDestroy() {
        // Cancels the uploads tied to this local work id before the parent teardown runs.
        DAMFSWorksUploader.uploader.cancelByLocalWorkId(vm.localWorkId2)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread and passed straight to the subclass hook.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWorksReUploaderSuccessEvent(event: WorksReUploadSuccessEvent) {
        onWorksReUploaderSuccess(event)
    }

    companion object {
        private const val TAG = "BaseImageWorksUploadVMDelegate"
        /**
         * These values reach `ExportStatistic.setup` through `bizType`.
         */
        private const val BIZ_TYPE_IMAGE_TEMPLATE = "image_template"
        private const val BIZ_TYPE_IMAGE_MARK = "image_mark"
    }
}
