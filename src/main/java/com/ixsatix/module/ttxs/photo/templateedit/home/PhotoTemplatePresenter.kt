/*
 * Drives the photo template editing screen: it reads and writes the editor state, the template
 * model and the filter settings through a PhotoTemplateViewModel fetched in attachView, so
 * attachView must run before any other member is used. Exports start in setTabIndex or
 * saveTemplate. Depending on the elements, they either call the editor's exportAll, whose result
 * comes back through EditorCallback.onExportFinished into handleExportResult, or call exportCover,
 * whose result comes back through ExportCallback. Saving goes through saveRecord, which uploads
 * the template model and then opens the balance page or triggers another export. Background work
 * runs in two TaskExecutor groups, and resetState cancels both.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.media.info.AnalyticsInfo
import com.ixsatix.foundations.sdk.core.MediaUtils
import com.ixsatix.foundations.sdk.core.NetworkUtils
import com.ixsatix.foundations.sdk.core.ObjectUtils
import com.ixsatix.foundations.sdk.task.TaskExecutor
import com.ixsatix.foundations.sdk.thread.ThreadUtils
import com.ixsatix.foundations.shadow.Shadow
import com.ixsatix.module.common.bean.filter.FilterSettings
import com.ixsatix.module.tools.base.analytic.editor.tabclick.EditorTabClickAnalyticEntity
import com.ixsatix.module.tools.base.photoedit.storage.StoragePaths
import com.ixsatix.module.ttxs.imageedit.bean.RiskMaterialBean
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.common.data.RiskCheckManager
import com.ixsatix.module.ttxs.imageedit.common.session.LoginUtil
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils
import com.ixsatix.module.ttxs.imageedit.common.statistic.TabStatisticUtils
import com.ixsatix.module.ttxs.imageedit.home.ImageMarkEditor
import com.ixsatix.module.ttxs.imageedit.home.ImageMarkWatermarks
import com.ixsatix.module.ttxs.imageedit.util.WatermarkHelper
import com.ixsatix.module.ttxs.photo.template.R
import com.ixsatix.module.ttxs.photo.template.upload2.TemplateWorkUploader
import com.ixsatix.module.ttxs.photo.templateedit.helper.PhotoTemplateRestoreHelper
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateContentModel
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel
import com.ixsatix.module.ttxs.photo.templateedit.util.ElementCache
import com.ixsatix.module.ttxs.photo.templateedit.util.MediaDurationUtil
import com.ixsatix.painter.core.compat.CompatElement
import com.ixsatix.painter.core.geometry.FileUtils
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.core.paint.ExportCoverConfig
import com.ixsatix.painter.core.paint.ExportCallback as ExportListener
import com.ixsatix.shadowinterface.Platform
import com.ixsatix.shadowinterface.listener.GDMAccountCallbackListener
import com.ixsatix.shadowinterface.listener.IxsatixCommonListener
import com.ixsatix.shadowinterface.manager.ShadowManager
import org.greenrobot.eventbus.EventBus

class PhotoTemplatePresenter : PhotoTemplateContract.PhotoTemplatePresenter() {

    /**
     * Stateless runnable that deletes the video directory; resetState hands it to TaskExecutor
     * instead of deleting on the calling thread.
     */
    object DeleteTempDirTask : Runnable {

        override fun run() {
            FileUtils.deleteDirectory(StoragePaths.videoDir)
        }
    }

    /**
     * The group names let resetState cancel every pending export and save task in one call per
     * group.
     */
    companion object {
        private const val EXPORT_TASK_GROUP = "export_task"
        private const val SAVE_RECORD_TASK_GROUP = "save_record_task"
    }

    /**
     * Assigned only in attachView; reading templateModel, balanceResultEvent or riskMaterial
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: PhotoTemplateViewModel

    /**
     * Video-mode exports (tab 1) are written to videoSavePath and all other tabs to tempSavePath;
     * "temp" is appended to the cacheDir string without adding a separator.
     */
    private val videoSavePath = StoragePaths.generateDir
    private val tempSavePath = StoragePaths.cacheDir + "temp"
    /**
     * A single listener instance, returned by previewInfo, so the editor always reports to the
     * same callback.
     */
    private val editorCallback = EditorCallback()

    override fun attachView(view: PhotoTemplateContract.View) {
        super.attachView(view)
        // The view acts as the ViewModelStoreOwner, so the state read through the properties below
        // lives in the ViewModel rather than in this presenter.
        viewModel = ViewModelProvider(view).get(PhotoTemplateViewModel::class.java)
    }

    /**
     * The getter returns null while the view is detached, which is why the state?. calls below
     * become no-ops after detach; the setter writes regardless of attachment.
     */
    override var state: PhotoTemplateEditorManager?
        get() = if (isViewAttached) {
            viewModel.state
        } else null
        set(state) {
            viewModel.state = state
        }

    override var templateModel: ImageTemplateModel
        get() = viewModel.templateModel
        set(model) {
            viewModel.templateModel = model
        }

    override var balanceResultEvent: FilterSettings?
        get() = viewModel.balanceResultEvent
        set(event) {
            viewModel.balanceResultEvent = event
        }

    /**
     * Starts a risk check for the current work. It does nothing in offline mode or when there is
     * no host activity. On success the bean is cached in the ViewModel and shown. On error with a
     * network connection, isSave true also calls publishTemplate and the failure is logged;
     * without a connection only a network error message is shown.
     */
    override fun setLoading(isSave: Boolean) {
        if (LoginUtil.isOfflineMode()) {
            return
        }
        // The key comes from templateContent, so it reflects the live painter info from the editor
        // rather than the stored model.
        val key = WatermarkHelper.buildMarkKey(templateContent.painterInfo, templateModel.material_id)
        val activity = view.hostActivity ?: return
        RiskCheckManager.getInstance()
                .checkRiskForActivity(activity, templateModel.work_id, key, templateModel.material_id, object : RiskCheckManager.RiskCheckCallback {
                    override fun onError(e: ApiException) {
                        if (NetworkUtils.isConnected(IxsatixApplication.getContext())) {
                            if (isSave) {
                                publishTemplate()
                            }
                            ImageMarkStatisticUtils.logProductionError("poster", "check_risk_fail", e.code, e.msg)
                        } else {
                            view.showMessage(R.string.network_error)
                        }
                    }

                    override fun onSuccess(bean: RiskMaterialBean) {
                        viewModel.riskMaterial = bean
                        view.showRiskMaterial(bean)
                    }
                })
    }

    /**
     * Works on the result of clone() instead of the stored content model, and swaps in the
     * editor's clonePainterInfo() when a state exists; with no state, the cloned painter info from
     * the model is kept.
     */
    override val templateContent: ImageTemplateContentModel
        get() {
            val contentModel = templateModel.contentModel.clone()
            state?.run {
                contentModel.painterInfo = clonePainterInfo()
            }
            return contentModel
        }

    /**
     * buildTemplateModel also writes the current content back into templateModel before the
     * restore data is saved.
     */
    override fun loadTemplate() {
        PhotoTemplateRestoreHelper.saveRestoreData(
                PhotoTemplateRestoreHelper.RestoreData(buildTemplateModel()))
    }

    /**
     * Exports only when the painter elements contain a video element. The export itself runs on
     * the executor with tab 2. If riskMaterial is non-null but empty, no cover configs are passed;
     * if it is null or non-empty, one cover built from the watermark view is passed.
     */
    override fun saveTemplate() {
        if (!hasRiskElements()) {
            return
        }
        TaskExecutor.getInstance().execute(Runnable {
            state?.run {
                if (isRiskMaterialEmpty()) {
                    exportAll(2, null)
                } else {
                    // The state must be an ImageMarkEditor here, otherwise the cast throws on the
                    // worker thread.
                    val coverConfig = ImageMarkWatermarks.buildExportCover(this as ImageMarkEditor, view.waterMarkView)
                    val configs = mutableListOf<ExportCoverConfig>()
                    configs.add(coverConfig)
                    exportAll(2, configs)
                }
            }
        })
    }

    override val previewInfo: EditorCallback
        get() {
            return editorCallback
        }

    /**
     * With no state, only the progress dialog is dismissed. Otherwise the current operation is
     * ended and the current fragment finished on the calling thread before the export is queued in
     * EXPORT_TASK_GROUP, so resetState can cancel it. Tab 1 means video mode, and tab 3 with
     * bitmaps opens a preview in handleExportResult.
     */
    override fun setTabIndex(tabIndex: Int) {
        if (state == null) {
            view.dismissProgressDialog()
            return
        }
        state?.let { manager ->
            manager.endCurrentOperation()
            manager.getCurrentFragment()?.also {
                it.finish()
            }
            TaskExecutor.getInstance().executeInGroup(EXPORT_TASK_GROUP) {
                if (isRiskMaterialEmpty()) {
                    exportCoverConfig(tabIndex, null)
                } else {
                    val coverConfig = ImageMarkWatermarks.buildExportCover(manager as ImageMarkEditor, view.waterMarkView)
                    val configs = mutableListOf<ExportCoverConfig>()
                    configs.add(coverConfig)
                    exportCoverConfig(tabIndex, configs)
                }
            }
        }
    }

    /**
     * Without GIF or video elements, exportAll runs directly on the calling worker thread.
     * Otherwise the cover UI and exportCover are moved to the main thread.
     */
    private fun exportCoverConfig(tabIndex: Int, configs: List<ExportCoverConfig>?) {
        if (!isViewAttached) {
            return
        }
        state?.run {
            if (!hasVideoElements()) {
                exportAll(tabIndex, configs)
            } else {
                runOnMainThread {
                    view.showExportCovers(tabIndex, configs)
                    exportCover(tabIndex, configs)
                }
            }
        }
    }

    /**
     * Only the first cover config reaches exportVideo, although the whole list goes to
     * ExportCallback. Export is set to non-silent before it starts, and for example tab 1 writes
     * to videoSavePath.
     */
    private fun exportCover(tabIndex: Int, coverConfigs: List<ExportCoverConfig>?) {
        val savePath = if (isVideoMode(tabIndex)) {
            videoSavePath
        } else {
            tempSavePath
        }
        val manager = state ?: return
        manager.setExportSilent(false)
        manager.exportVideo(tabIndex, savePath,
                if (coverConfigs?.isNotEmpty() == true) coverConfigs[0] else null,
                ExportCallback(manager, this, tabIndex, savePath, coverConfigs))
    }

    /**
     * Clears showWatermark through setExporting(false). When the element watermarks actually
     * change, it posts a CompatElement on the EventBus. It then refreshes the view and clears the
     * cached risk material. A missing host activity skips only the final removal of ids for the
     * mark key.
     */
    override fun publishTemplate() {
        setExporting(false)
        state?.let { manager ->
            val painterInfo = manager.currentPainter.painterInfo
            if (WatermarkHelper.setElementsWatermark(painterInfo, false)) {
                EventBus.getDefault().post(CompatElement())
            }
            view.refreshContent()
            viewModel.riskMaterial?.clearAll()
            val activity = view.hostActivity ?: return@let
            WatermarkHelper.removeIdsContainedIn(activity as Activity, WatermarkHelper.buildMarkKey(manager.currentPainter.painterInfo, templateModel.material_id))
        }
    }

    /**
     * A logged-in user saves at once. Otherwise login is requested, and on success work_id is
     * reset to 0 and the uploader timestamps are cleared, so the save that follows takes its id
     * from uploadTemplate's onSaved. The risk check (isSave false) and the save then run. Login
     * failures are logged only when the network is connected.
     */
    override fun cancelTask() {
        if (LoginUtil.isLogin2()) {
            onSaveButtonClick()
        } else {
            LoginUtil.loginIfNeeded(view.hostActivity as Activity?, "", object : GDMAccountCallbackListener {
                override fun onCallbackSuccess() {
                    templateModel.work_id = 0L
                    viewModel.recordUploader.resetTimestamps()
                    setLoading(false)
                    onSaveButtonClick()
                }

                override fun onCallbackFail(code: Int, msg: String) {
                    if (NetworkUtils.isConnected(IxsatixApplication.getContext())) {
                        ImageMarkStatisticUtils.logProductionError("poster", "login_fail", code, msg)
                    }
                }
            })
        }
    }

    /**
     * Caches the edited elements for later use; without a state an empty list is stored, so stale
     * elements are replaced.
     */
    override fun startExport() {
        var list = ArrayList<BaseElement>()
        state?.let {
            list = TemplateElementHelper.collectEditedElements(it.painterElements)
        }
        TabStatisticUtils.openMarkMaterialStoreClick(view.hostActivity, templateModel.material_id, "", "image_template", 9164)
        ElementCache.getInstance().setElements(list)
        EditorTabClickAnalyticEntity.create()
                .setEditorType("")
                .setFirstFunTab("")
                .setTabLocationBottom()
                .setTemplateId(templateModel.material_id)
                .build()
    }

    override fun stopExport() {
        // The loading indicator is hidden only when the callback reports true.
        LoginUtil.removeLogo(view.hostActivity as Activity?, templateModel.material_id.toString(), object : IxsatixCommonListener<Boolean> {
            override fun onResult(result: Boolean) {
                val login = result
                if (login) {
                    view.hideLoading()
                }
            }
        })
    }

    /**
     * Handles results from exportAll. With no state: the dialog is dismissed and an error tracked,
     * plus a save-failed message on tab 1. When both lists are empty, an error is tracked but
     * execution continues and reaches the final else. Tab 3 with bitmaps previews the first
     * bitmap. Paths with work_id > 0 upload the first path, and both callback outcomes go to
     * handleVideoResult. For example, tab 1 with one path but work_id 0 only dismisses the dialog.
     */
    private fun handleExportResult(paths: List<String>, bmps: List<Bitmap>, tabIndex: Int) {
        if (state == null) {
            view.dismissProgressDialog()
            view.analyticDelegate?.trackExportError("editor_export_error")
            if (isVideoMode(tabIndex)) {
                view.showMessage(R.string.mark_save_failed)
            }
            return
        }
        if (ObjectUtils.isEmpty(paths) && ObjectUtils.isEmpty(bmps)) {
            view.analyticDelegate?.trackExportError("editor_export_error")
        }
        if (bmps.isNotEmpty() && tabIndex == 3) {
            state?.openTemplatePreview(bmps[0])
            view.dismissProgressDialog()
        } else if (paths.isNotEmpty() && templateModel.work_id > 0) {
            val recordUploader = viewModel.recordUploader
            view.analyticDelegate?.trackExport()
            recordUploader.uploadWorkWithElements(templateModel.work_id, isWatermarkShown, state!!.clonePainterInfo(), paths[0],
                    object : TemplateWorkUploader.TemplateUploadCallback {
                        override fun onSaved(workId: Long) {
                            handleVideoResult(paths, tabIndex)
                        }

                        override fun onSaveFailed(msg: String) {
                            handleVideoResult(paths, tabIndex)
                        }
                    })
        } else {
            view.dismissProgressDialog()
        }
    }

    /**
     * paths[0] is safe here because the only caller is the branch that requires a non-empty paths
     * list; the balance dialog appears only on tab 1 with a balance result.
     */
    private fun handleVideoResult(paths: List<String>, tabIndex: Int) {
        view.dismissProgressDialog()
        if (isVideoMode(tabIndex)) {
            if (hasBalanceResult()) {
                view.showBalanceDialog(paths[0], balanceResultEvent)
            }
        }
    }

    /**
     * True only for a non-null event whose showAll or enabled flag is set.
     */
    fun hasBalanceResult(): Boolean {
        val balanceResultEvent = viewModel.balanceResultEvent
        return balanceResultEvent != null && (balanceResultEvent.showAll || balanceResultEvent.enabled)
    }

    private fun isVideoMode(tabIndex: Int): Boolean {
        return tabIndex == 1
    }

    /**
     * Releases editor resources and cached elements, queues deletion of the video directory, then
     * cancels queued save and export tasks.
     */
    override fun resetState() {
        state?.releaseResources()
        ElementCache.getInstance().clearElements()
        TaskExecutor.getInstance().executeNamed("template", "delete", DeleteTempDirTask)
        TaskExecutor.getInstance().cancelGroup(SAVE_RECORD_TASK_GROUP)
        TaskExecutor.getInstance().cancelGroup(EXPORT_TASK_GROUP)
    }

    /**
     * Tab 1 is video mode, so a successful save here dismisses the wait dialog and opens the
     * balance page.
     */
    private fun onSaveButtonClick() {
        saveRecord(1)
        ImageMarkStatisticUtils.onSaveClick(0, true)
    }

    /**
     * Tab 2 is the silent autosave: no wait dialog, and true as the first uploadTemplate argument.
     * onSaved stores the work id before the attachment check, so it is kept even after detach. Tab
     * 1 success opens the balance page; any other tab calls saveTemplate. A tab 1 failure shows a
     * network error when offline; when online it retries by exporting through setTabIndex(1) on
     * the main thread. The error is tracked on every tab.
     */
    fun saveRecord(tabIndex: Int) {
        if (tabIndex != 2) {
            view.showWaitDialogOnUiThread()
        }
        TaskExecutor.getInstance().executeInGroup(SAVE_RECORD_TASK_GROUP) {
            view.analyticDelegate?.trackEditorStart()
            viewModel.recordUploader.uploadTemplate(tabIndex == 2, buildTemplateModel(), object : TemplateWorkUploader.WorkCallback {
                override fun onSaved(workId: Long) {
                    templateModel.work_id = workId
                    if (!isViewAttached) {
                        return
                    }
                    view.analyticDelegate?.trackEditorEnd()
                    if (isVideoMode(tabIndex)) {
                        view.dismissWaitDialog()
                        openBalancePage3()
                    } else {
                        saveTemplate()
                    }
                }

                override fun onSaveFailed(msg: String) {
                    if (!isViewAttached) {
                        return
                    }
                    if (isVideoMode(tabIndex)) {
                        view.dismissWaitDialog()
                        if (!NetworkUtils.isConnected(IxsatixApplication.getContext())) {
                            view.showMessage(R.string.network_error)
                        } else {
                            runOnMainThread {
                                setTabIndex(1)
                            }
                        }
                    }
                    view.analyticDelegate?.trackExportError("editor_save_error")
                }
            })
        }
    }

    /**
     * Mutates templateModel in place and returns that same instance, not a copy.
     */
    private fun buildTemplateModel(): ImageTemplateModel {
        templateModel.contentModel = templateContent
        return templateModel
    }

    /**
     * A missing global section counts as showing the watermark.
     */
    private val isWatermarkShown: Boolean
        get() = templateModel.contentModel.global?.showWatermark ?: true

    /**
     * Fills the analytics info and an extras map with ids, trace info and the mark key, then opens
     * the balance page through the Platform bridge. Nothing happens without a state or a host
     * activity.
     */
    private fun openBalancePage3() {
        state?.let {
            AnalyticsInfo.getInstance().setAll("", "", null, null, templateModel.material_id.toString(), templateModel.work_id.toString())
            val traceInfo = HashMap<String, Any?>().apply {
                put("entrance_id", 4)
                put("material_id", templateModel.material_id)
            }
            val extras2 = HashMap<String, Any?>()
            extras2["workId"] = templateModel.work_id
            extras2["materialId"] = templateModel.material_id
            extras2["traceInfo"] = traceInfo
            extras2["userOverRole"] = templateModel.user_over_role
            extras2["workMediaType"] = "image"
            extras2["from"] = "poster"
            extras2["ids"] = WatermarkHelper.buildMarkKey(it.currentPainter.painterInfo, templateModel.material_id)
            val activity = view.hostActivity
            if (activity != null) {
                Shadow.getInstance().getBridge(Platform::class.java)
                        .openBalancePage(activity as Activity, extras2)
            }
        }
    }

    val riskMaterial: RiskMaterialBean?
        get() = viewModel.riskMaterial

    /**
     * A null riskMaterial returns false, so callers take the branch that builds a watermark cover.
     */
    private fun isRiskMaterialEmpty(): Boolean {
        val riskMaterial = viewModel.riskMaterial
        return riskMaterial != null && riskMaterial.isEmpty()
    }

    /**
     * Covers GIF or video elements and decides between exportAll and exportCover; hasRiskElements
     * below checks video elements only and gates saveTemplate.
     */
    private fun hasVideoElements(): Boolean {
        return if (state != null) {
            TemplateElementHelper.hasGifOrVideo(state!!.painterElements)
        } else false
    }

    private fun hasRiskElements(): Boolean {
        return if (state != null) {
            TemplateElementHelper.hasVideoElement(state!!.painterElements)
        } else false
    }

    /**
     * Writes the flag straight into the model's global section; it is a no-op when global is null.
     */
    override fun setExporting(exporting: Boolean) {
        val global = templateModel.contentModel.global
        global?.showWatermark = exporting
    }

    /**
     * Forwards editor events to the view. Undo, redo and history saves re-persist the template and
     * autosave through reloadAfterSave.
     */
    inner class EditorCallback : ImageMarkEditor.BaseEditorListener() {
        override fun setEditable(editable: Boolean) {
            // Only a transition to non-editable shows the saving dialog; becoming editable changes
            // nothing here.
            if (!editable) {
                view.showProgressDialog(R.string.mark_saving)
            }
        }

        override fun onExportProgress(mode: Int) {
            view.setProgressPercent(mode)
        }

        override fun getTitle(): String = "host_page_photo_template_type"

        override fun attachFragment(fragment: ImageMarkBaseFragment<*, *>) {
            view.showMarkFragment(fragment)
        }

        override fun hideFragment(fragment: ImageMarkBaseFragment<*, *>) {
            view.hideMarkFragment(fragment)
        }

        override fun onHistorySaved() {
            super.onHistorySaved()
            reloadAfterSave()
        }

        /**
         * Same as reloadAfterSave but without refreshing the risk check or risk material.
         */
        override fun onChangeRecorded() {
            super.onChangeRecorded()
            loadTemplate()
            view.refreshActionStates()
            saveRecord(2)
        }

        override fun onRedo() {
            super.onRedo()
            reloadAfterSave()
        }

        override fun onUndo() {
            super.onUndo()
            reloadAfterSave()
        }

        /**
         * When a balance result exists, the risk check is re-run with isSave false; otherwise the
         * cached risk material is shown again. Every call ends with the tab 2 autosave.
         */
        private fun reloadAfterSave() {
            loadTemplate()
            view.refreshActionStates()
            if (hasBalanceResult()) {
                setLoading(false)
            } else {
                view.showRiskMaterial(riskMaterial)
            }
            saveRecord(2)
        }

        override fun pauseAnalytics() {
            view.analyticDelegate?.pause()
        }

        override fun hideLoading() {
            view.dismissWaitDialog()
        }

        override fun onPainterInfoChanged(painterInfo: PainterInfo) {
            view.applyPainterScale(painterInfo)
        }

        override fun showLoading() {
            view.showWaitDialogOnUiThread()
        }

        override fun onFragmentShown(fragment: ImageMarkBaseFragment<*, *>) {
            super.onFragmentShown(fragment)
            view.onMarkFragmentShown(fragment)
        }

        override fun onFragmentHidden(fragment: ImageMarkBaseFragment<*, *>) {
            super.onFragmentHidden(fragment)
            view.onMarkFragmentHidden(fragment)
        }

        override fun onFragmentRemoved(fragment: ImageMarkBaseFragment<*, *>) {}
        override fun openSvgPropertyMenu(elementModel: BaseElement, isSwitch: Boolean) {
            state?.openSvgPropertyMenu(elementModel, isSwitch)
        }

        override fun openTextPropertyMenu(elementModel: BaseElement, isSwitch: Boolean) {
            state?.openTextPropertyMenu(elementModel, isSwitch, false)
        }

        override fun onElementSelectionChanged(origin: BaseElement?, replace: BaseElement?, recovering: Boolean) {
            view.refreshActionStates()
            view.replaceElement(origin, replace)
        }

        /**
         * Completion point for exportAll; cover exports report through ExportCallback instead.
         */
        override fun onExportFinished(paths: List<String>, bmps: List<Bitmap>, tabIndex: Int) {
            handleExportResult(paths, bmps, tabIndex)
        }
    }

    /**
     * Nested, not inner, so it reaches presenter members through the explicit presenter reference;
     * type is the tab index passed to exportVideo.
     */
    private class ExportCallback(private val editorManager: PhotoTemplateEditorManager,
                                 private val presenter: PhotoTemplatePresenter,
                                 private val type: Int,
                                 private val savePath: String,
                                 private val configs: List<ExportCoverConfig>?) : ExportListener<Bitmap> {
        override fun onExportStart() {}
        /**
         * Progress may arrive off the UI thread, so the view update is posted to it.
         */
        override fun onProgress(progress: Int) {
            ThreadUtils.runOnUiThread(Runnable { presenter.view.setProgressPercent(progress) })
        }

        /**
         * Stops if the view is already detached. An exception message is shown only when
         * non-empty, and the generate dialog is dismissed either way.
         */
        override fun onExportFail(b: Exception) {
            if (!presenter.isViewAttached) {
                return
            }
            presenter.runOnMainThread {
                val message = b.message
                if (!TextUtils.isEmpty(message)) {
                    presenter.view.showMessage(message ?: "")
                }
                presenter.view.dismissGenerateVideoDialog()
                presenter.view.analyticDelegate?.trackExportError("editor_export_error")
            }
        }

        override fun onExportSuccess(bitmap: Bitmap?, b: String?) {
            handleExportSuccess(bitmap, b)
        }

        /**
         * b is the exported file path. The attachment check runs inside the main-thread block, so
         * it reflects the state when the block executes. Image output in video mode uploads the
         * elements without a callback and may show the balance dialog; other tabs open a preview
         * of the path. Video output in video mode measures the duration on the executor for
         * analytics, uploads a preview, and opens the player only with a balance result and a live
         * activity; other tabs open the platform player.
         */
        private fun handleExportSuccess(bitmap: Bitmap?, b: String?) {
            presenter.runOnMainThread {
                if (!presenter.isViewAttached) {
                    return@runOnMainThread
                }
                presenter.view.dismissGenerateVideoDialog(true)
                if (MediaUtils.isImage(b)) {
                    if (presenter.isVideoMode(type)) {
                        presenter.viewModel.recordUploader.uploadWorkWithElements(presenter.templateModel.work_id, presenter.isWatermarkShown, editorManager.clonePainterInfo(), b, null)
                        if (presenter.hasBalanceResult()) {
                            b?.let { presenter.view.showBalanceDialog(it, presenter.viewModel.balanceResultEvent) }
                        }
                    } else b?.let { editorManager.openTemplatePreviewWithPath(it) }
                    return@runOnMainThread
                }
                if (presenter.isVideoMode(type)) {
                    TaskExecutor.getInstance().execute {
                        val lengthMsec = MediaDurationUtil.getDuration(savePath)
                        presenter.view.analyticDelegate?.trackExportSuccess("", lengthMsec)
                    }
                    presenter.viewModel.recordUploader.uploadBitmapPreview(presenter.templateModel.work_id, presenter.isWatermarkShown, editorManager.clonePainterInfo(), b)
                    val activity = presenter.view.hostActivity ?: return@runOnMainThread
                    if (presenter.hasBalanceResult() && !activity.isDestroyed) {
                        ShadowManager.getVideoTemplateBridge().startVideoPlayerPreview(activity, "photoTemplate", b)
                    }
                } else {
                    val activity = presenter.view.hostActivity ?: return@runOnMainThread
                    ShadowManager.getPlatformBridge().startVideoPlayerPreview(activity, b)
                }
            }
        }

    }
}
