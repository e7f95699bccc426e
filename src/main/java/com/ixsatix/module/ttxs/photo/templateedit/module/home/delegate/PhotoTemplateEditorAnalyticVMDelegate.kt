/*
 * Reports the photo-template editor's lifecycle analytics on top of BaseEditorAnalyticVMDelegate,
 * filling events with the view model's workId, source info and template info. Export and save are
 * each sent at most once. reportExport, reportVideoExport, reportSave and the matching alert types
 * check the base class's reported flags before sending and set them afterwards. So an export or
 * save error alert blocks a later success report of the same kind, and a success report blocks a
 * later error alert. Callers can override the page title and the extra analytic ids.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.home.delegate

import androidx.fragment.app.FragmentActivity
import com.ixsatix.module.tools.base.analytic.editor.lifecycle.EditorLifecycleAnalyticConstant.AlertType
import com.ixsatix.module.tools.base.analytic.editor.lifecycle.EditorLifecycleParamsEntity
import com.ixsatix.module.tools.base.analytic.editor.tabclick.EditorTabClickAnalyticEntity
import com.ixsatix.module.ttxs.imageedit.common.statistic.FunTabStatistics
import com.ixsatix.module.ttxs.imageedit.common.statistic.MaterialBuildUtils
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.analytic.BaseEditorAnalyticVMDelegate
import com.ixsatix.module.ttxs.photo.templateedit.module.home.vm.PhotoTemplateViewModel
import org.json.JSONArray

class PhotoTemplateEditorAnalyticVMDelegate(
    activity: FragmentActivity,
    viewModel: PhotoTemplateViewModel
) :
    BaseEditorAnalyticVMDelegate<PhotoTemplateViewModel>(activity, viewModel) {

    /**
     * When non-null, it replaces the view model's page title in getPageTitle; setting it back to
     * null restores the view-model value.
     */
    private var customPageTitle: String? = null
    private var extraIds: JSONArray? = null

    private fun workId(): Long = viewModel.workId

    public override fun getPageTitle(): String? = customPageTitle ?: viewModel.pageTitle

    /**
     * Starts from the ids derived from the painter list and appends the template's material id as
     * a string; a null id is appended as the text "null", because toString on a Long? gives that.
     */
    override fun buildMaterialIds(): JSONArray {
        val generatorId = getMaterialId()
        val materialIds = getPainterInfoList()

        val tempIds = MaterialBuildUtils.getMaterialIds(materialIds)
        tempIds.put(generatorId.toString())
        return tempIds
    }

    public override fun getMaterialId(): Long? = viewModel.templateModel.materialId

    /**
     * True whenever the given id differs from the view model's current templateId.
     */
    fun isTemplateChanged(templateId: Long): Boolean {
        return viewModel.templateId != templateId
    }

    fun setPageTitle(pageTitle: String?) {
        customPageTitle = pageTitle
    }

    override fun reportEditorPreview() {
        super.reportEditorPreview()
        reportEvent(21005)
    }

    override fun reportEditorEnter() {
        super.reportEditorEnter()
        getEnterParams().setEventId(21001).setWorkId(workId())
            .setCanvasWidth(getCanvasWidth()).setCanvasHeight(getCanvasHeight()).setSourceInfo(getSourceInfo()).report()

    }

    override fun reportEditorLoaded() {
        super.reportEditorLoaded()
        getLoadedParams().setEventId(21002).setWorkId(workId())
            .setLoadInfo(getLoadInfo()).setSourceInfo(getSourceInfo()).report()
    }

    override fun reportEditorEdit() {
        super.reportEditorEdit()
        reportEvent(21003)
    }

    /**
     * Alert types are compared ignoring case. An export or save error is dropped if that kind was
     * already reported. Otherwise it is sent as event 21007 with the export or save details, and
     * that kind is marked as reported.
     */
    override fun reportAlert(@AlertType errorAlert: String?) {
        if ("editor_export_error".equals(errorAlert, true)
            && isExportReported()
        ) {
            return
        }
        if ("editor_save_error".equals(errorAlert, true)
            && isSaveReported()
        ) {
            return
        }
        val builder = getEventParams().setEventId(21007)
            .setWorkId(workId()).setAlertType(errorAlert).setSourceInfo(getSourceInfo()).fillTemplateInfo()
        if ("editor_export_error".equals(errorAlert, true)) {
            builder.setExportInfo(getExportInfo())
            markExportReported()
        }
        if ("editor_save_error".equals(errorAlert, true)) {
            builder.setSaveInfo(getSaveInfo())
            markSaveReported()
        }
        builder.report()
    }

    /**
     * Unlike export and save, this sends with no reported-flag check and marks the exit as
     * reported afterwards.
     */
    override fun reportExit() {
        getEventParams().setEventId(21008).setExitInfo(getExitInfo())
            .setWorkId(workId()).report()
        markExitReported()
    }

    override fun reportExport() {
        if (isExportReported()) {
            return
        }
        reportEvent(21006)
        markExportReported()
    }

    /**
     * Shares event id 21006 and the export-reported flag with reportExport, so once either one has
     * sent, the other returns early.
     */
    override fun reportVideoExport(videoType: String?, videoLength: Long) {
        if (isExportReported()) {
            return
        }
        getEventParams().setEventId(21006).setWorkId(workId()).setExportInfo(getExportInfo())
            .setVideoLength(videoLength).setVideoType(videoType).setSourceInfo(getSourceInfo())
            .fillTemplateInfo().fillTemplateInfo()
            .setCanvasWidth(getCanvasWidth()).setCanvasHeight(getCanvasHeight()).report()
        markExportReported()
    }

    override fun reportSave() {
        if (isSaveReported()) {
            return
        }
        reportEvent(21004)
        markSaveReported()
    }

    override fun createParamsEntity(): EditorLifecycleParamsEntity {
        return EditorLifecycleParamsEntity.createTemplateEntity()
    }

    override fun getEditorName(): String = "图片模板编辑器"

    /**
     * Common builder for events 21003 to 21006, each carrying workId, source info and template
     * info. Event 21006 also adds material info, export info and canvas size, and 21004 adds save
     * info. Example: reportSave passes 21004, so its event holds save info but no export info.
     */
    private fun reportEvent(id: Int) {
        val build = getEventParams().setEventId(id).setWorkId(workId()).setSourceInfo(getSourceInfo()).fillTemplateInfo()
        if (21006 == id) {
            build.setMaterialInfo(MaterialBuildUtils.getMaterialInfo(getPainterInfoList()));
            build.setExportInfo(getExportInfo());
            build.setCanvasWidth(getCanvasWidth());
            build.setCanvasHeight(getCanvasHeight());
        }
        if (21004 == id) {
            build.setSaveInfo(getSaveInfo());
        }
        build.report()
    }

    override fun setExtraIds(appendAnalyticIds: JSONArray?) {
        extraIds = appendAnalyticIds
    }

    override fun getExtraIds(): JSONArray? {
        return extraIds
    }

    /**
     * The first tab name is looked up through FunTabStatistics from propName, and the entity is
     * marked as located at the bottom before build.
     */
    override fun reportPropertyTabClick(propName: String?) {
        EditorTabClickAnalyticEntity.createTemplate()
            .setFirstFunTab(FunTabStatistics.getFunTabName(propName))
            .setTabLocationBottom()
            .build()
    }

}
