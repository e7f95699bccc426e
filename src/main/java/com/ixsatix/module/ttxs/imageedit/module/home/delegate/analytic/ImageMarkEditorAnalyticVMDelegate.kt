/*
 * Reports analytics for the image mark editor, sending event ids 21001 through 21008 for open,
 * load, save start and finish, export start and finish, alerts and exit. It overrides the base
 * lifecycle hooks and adds the layout type, painter count and view-model template id to each
 * entity before reporting. The save and export finish events depend on the base timestamps: a
 * finish report is sent only if a start was recorded, and resetting afterwards means a repeated
 * finish is ignored. Error alerts follow the same guard and also clear the running operation.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate.analytic

import androidx.fragment.app.FragmentActivity
import com.ixsatix.module.tools.base.analytic.editor.lifecycle.EditorLifecycleAnalyticConstant
import com.ixsatix.module.tools.base.analytic.editor.lifecycle.EditorLifecycleParams
import com.ixsatix.module.tools.base.analytic.editor.tabclick.EditorTabClickAnalyticEntity
import com.ixsatix.module.ttxs.imageedit.common.statistic.FunTabStatistics
import com.ixsatix.module.ttxs.imageedit.common.statistic.MaterialBuildUtils
import com.ixsatix.module.ttxs.imageedit.module.home.vm.ImageMarkViewModel

/**
 * 图片标记的编辑器 统计
 */
class ImageMarkEditorAnalyticVMDelegate(
    activity: FragmentActivity,
    viewModel: ImageMarkViewModel,
) : BaseEditorAnalyticVMDelegate<ImageMarkViewModel>(activity, viewModel) {

    /**
     * When set, setCustomTitle's value replaces viewModel.pageTitle in every entity.
     */
    private var customTitle: String? = null

    private fun currentLayoutType() = viewModel.layoutType

    private fun viewModelTemplateId() = viewModel.templateId

    /**
     * Shared path for save and export events. prepare() returns the params, and only the 21004 and
     * 21006 ids get the extra duration and material fields before report().
     */
    private fun reportEditor(id: Int) {
        val params = fullEntity()
            .setEventId(id)
            .setTemplateId(viewModelTemplateId())
            .setLayoutType(currentLayoutType())
            .setPainterCount(painterCount())
            .prepare()
        when (id) {
            21004 -> {
                // 保存完成
                params.setSaveDuration(saveElapsed())
            }
            21006 -> {
                // 导出完成
                params.setExportMaterials(
                    MaterialBuildUtils.getExportMaterialInfo(painterInfoList())
                )
                params.setExportDuration(exportElapsed())
                params.setSourceId(sourceIdOrEmpty())
                params.setWorkTag(workTagOrEmpty())
            }
        }
        params.report()
    }


    override fun createEntity() = EditorLifecycleParams.createMarkEntity()

    override fun editorType() = "图片标记编辑器"

    override fun pageTitle() = customTitle ?: viewModel.pageTitle

    /**
     * The material id comes from templateId2, while setTemplateId sends viewModel.templateId, so
     * each entity carries both values.
     */
    override fun currentTemplateId(): Long? {
        return viewModel.templateId2
    }

    override fun materialIds() = MaterialBuildUtils.getMaterialIds(painterInfoList())

    override fun onExportStart() {
        super.onExportStart()
        // super runs first so exportTime is stamped before the start event goes out, which the
        // later completion or error needs.
        reportEditor(21005)
    }

    override fun onOpen() {
        super.onOpen()
        // Sent after super has marked the resume time, so the stay clock and the open event begin
        // together.
        baseEntity()
            .setEventId(21001)
            .setTemplateId(viewModelTemplateId())
            .setSourceId(sourceIdOrEmpty())
            .setWorkTag(workTagOrEmpty())
            .setLayoutType(viewModel.layoutType)
            .setPainterCount(painterCount())
            .report()
        // 有可能是 历史记录直接进入编辑器 并不显示loading
        if (viewModel.isHistoryRecord || !viewModel.isTemplate) {
            onLoaded()
        }
    }

    override fun onLoaded() {
        // super fills paths from materialIds() before pathEntity reads them. The load duration is
        // measured from construction.
        super.onLoaded()
        pathEntity()
            .setEventId(21002)
            .setTemplateId(viewModelTemplateId())
            .setLoadDuration(createdElapsed())
            .setLayoutType(viewModel.layoutType)
            .setPainterCount(painterCount())
            .report()
    }

    override fun onSaveStart() {
        super.onSaveStart()
        reportEditor(21003)
    }

    /**
     * 上报页面停留时长
     */
    override fun onExit() {
        // Reports how long the page stayed since the last resume. With a resume at 10000 and an
        // exit at 70000, the stay is 60000.
        fullEntity()
            .setEventId(21008)
            .setStayDuration(resumeElapsed())
            .setLayoutType(currentLayoutType())
            .setPainterCount(painterCount())
            .setTemplateId(viewModelTemplateId())
            .report()
        // Restarts the clock so the next exit report measures only the time after this one.
        markResume()
    }

    /**
     * 保存完成
     *
     */
    override fun onSaveComplete() {
        // A Save event with no recorded start is dropped. Resetting after the report means a
        // duplicate Save event is also dropped.
        if (isSaveIdle()) return
        reportEditor(21004)
        resetSaveTime()
    }

    /**
     * 导出完成
     *
     */
    override fun onExportComplete() {
        if (isExportIdle()) return
        reportEditor(21006)
        resetExportTime()
    }


    /**
     * Compares against templateId2, the same value that currentTemplateId() reports.
     */
    fun isTemplateChanged(newTemplateId: Long) = viewModel.templateId2 != newTemplateId

    /**
     * 前端异常报警
     * @param alertErrorType AlertType
     */
    override fun onAlert(@EditorLifecycleAnalyticConstant.AlertType alertErrorType: String?) {
        // The match ignores case. An error for an operation that is not running is dropped, while
        // every other alert type is always reported.
        if ("editor_export_error".equals(alertErrorType, true) && isExportIdle()) return
        if ("editor_save_error".equals(alertErrorType, true) && isSaveIdle()) return
        val params = fullEntity()
            .setEventId(21007)
            .setTemplateId(viewModelTemplateId())
            .setAlertType(alertErrorType)
            .setLayoutType(currentLayoutType())
            .setPainterCount(painterCount())
            .prepare()
        // An error ends the export, so its duration is attached and the state reset. A later
        // Export completion is then ignored.
        if ("editor_export_error".equals(alertErrorType, true)) {
            params.setExportDuration(exportElapsed())
            resetExportTime()
        }
        if ("editor_save_error".equals(alertErrorType, true)) {
            params.setSaveDuration(saveElapsed())
            resetSaveTime()
        }
        params.report()
    }

    /**
     * 自定义Title，优先于 ViewModel 提供的标题
     * @param string String
     */
    fun setCustomTitle(string: String?) {
        customTitle = string
    }

    override fun reportPropertyTabClick(function: String?) {
        // The raw function string is mapped through FunTabStatistics to a tab name, and the tab
        // location is always bottom.
        EditorTabClickAnalyticEntity.createMark()
            .setFirstFunTab(FunTabStatistics.getFunTabName(function))
            .setTabLocationBottom()
            .build()
    }

    override fun onVideo(videoType: String?, videoLength: Long) {}
}
