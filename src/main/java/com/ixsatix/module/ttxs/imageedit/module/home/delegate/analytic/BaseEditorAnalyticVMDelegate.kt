/*
 * Collects analytics for an editor page on behalf of its view model. The init block subscribes to
 * viewModel.analyticData with observeForever, and onDestroy removes that subscription. Each
 * AnalyticData event is routed to a lifecycle hook, and subclasses implement those hooks to
 * report. The hooks share timestamps: saveTime and exportTime hold 0 while idle and hold the start
 * time while an operation runs. The entity builders start from the subclass's createEntity() and
 * add the template id, title, paths and material ids. Subclasses that override onOpen, onLoaded,
 * onSaveStart or onExportStart must call super so these timestamps and paths are set.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate.analytic

import androidx.annotation.CallSuper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper
import com.ixsatix.foundations.framework.lifecycle.delegate.ViewModelDelegate
import com.ixsatix.module.tools.base.analytic.constant.BizAnalyticConstants
import com.ixsatix.module.tools.base.analytic.editor.lifecycle.EditorLifecycleListener
import com.ixsatix.module.tools.base.analytic.editor.lifecycle.EditorLifecycleParams
import com.ixsatix.module.ttxs.imageedit.common.base.vm.BaseEditorViewModel
import com.ixsatix.painter.core.model.PainterInfo
import org.json.JSONArray

/**
 * 基础 所有的编辑器页面统计
 */
abstract class BaseEditorAnalyticVMDelegate<T : BaseEditorViewModel<*, *>>(activity: FragmentActivity, viewModel: T) :
    ViewModelDelegate<T>(activity, viewModel), EditorLifecycleListener {

    /**
     * Sent as the material id when currentTemplateId() is null, so every entity always gets a
     * numeric id.
     */
    private val EMPTY_LONG = -1L

    //　创建页面的时间
    private val createTime = System.currentTimeMillis()

    //　恢复页面的时间
    private var resumeTime: Long = 0

    // 开始保存的时间，为0表示空闲状态
    private var saveTime: Long = 0

    // 开始导出的时间，为0表示空闲状态
    private var exportTime: Long = 0

    // 模板 id
    private var templateId: Long? = null

    // 页面标题
    private var title: String? = null

    // 埋点记录的 path 数据
    private var paths: JSONArray? = null

    /**
     * Holds the material ids captured by onLoaded. It is open so a subclass can supply its own
     * paths.
     */
    open fun currentPaths(): JSONArray? {
        return paths
    }

    open fun setPaths(paths: JSONArray?) {
        this.paths = paths
    }

    open fun currentTemplateId(): Long? {
        return templateId
    }

    open fun pageTitle(): String? {
        return title
    }

    /**
     * 获取当前时间与页面"创建"时间之差
     * @return Long
     */
    fun createdElapsed(): Long {
        // Measured from when the delegate was constructed, so it serves as the page load duration.
        return System.currentTimeMillis() - createTime
    }

    /**
     * 获取当前时间与页面"恢复"时间之差
     * 统计页面停留时间
     * @return Long
     */
    fun resumeElapsed(): Long {
        return System.currentTimeMillis() - resumeTime
    }

    /**
     * 获取当前时间与页面"保存"时间之差
     * 保存时间统计，返回"点击'保存'"到"保存完成"时间差
     * @return Long
     */
    fun saveElapsed(): Long {
        // Only meaningful while a save is running. Callers check isSaveIdle() first: with saveTime
        // at 3000 and now at 5500 the result is 2500.
        return System.currentTimeMillis() - saveTime
    }

    /**
     * 获取当前时间与页面"导出"时间之差
     * 导出时间统计，返回"点击'导出'"到"导出完成"时间差
     * @return Long
     */
    fun exportElapsed(): Long {
        return System.currentTimeMillis() - exportTime
    }

    // 以下函数统计跟业务有关，自己实现


    /**
     * 获取目前模板所有的素材ID
     * @return JSONArray
     */
    abstract fun materialIds(): JSONArray?

    protected fun painterCount(): Int {
        // Returns 0 when editorManager3 or its painter list is null.
        return painterInfoList()?.size ?: 0
    }

    protected fun painterInfoList(): List<PainterInfo>? {
        return viewModel.editorManager3?.allPainterInfos
    }

    protected fun sourceIdOrEmpty(): String {
        return viewModel.sourceId ?: ""
    }

    protected fun workTagOrEmpty(): String {
        return viewModel.workTag ?: ""
    }

    @BizAnalyticConstants.EditorType
    abstract fun editorType(): String

    /**
     * 创建埋点实体
     * @return EditorLifecycleParams
     */
    abstract fun createEntity(): EditorLifecycleParams

    abstract fun reportPropertyTabClick(function: String?)

    @CallSuper
    open fun onOpen() {
        // Starts the stay-duration clock that resumeElapsed reads when the page exits.
        markResume()
    }

    /**
     * 这里写指的是模板加载的时间，一般包括接口调用
     * 原始数据比如 template/work json 等数据返回后，即认为模板【加载】完成（一般处于loading状态），【请在调用内部再调用 super】
     */
    @CallSuper
    open fun onLoaded() {
        // Takes a snapshot of the material ids at load time for pathEntity. fullEntity instead
        // calls materialIds() again each time.
        setPaths(materialIds())
    }

    @CallSuper
    open fun onSaveStart() {
        // Any non-zero stamp takes the save out of its idle state until resetSaveTime runs.
        saveTime = System.currentTimeMillis()
    }

    // 重置为空闲状态
    fun resetSaveTime() {
        saveTime = 0
    }

    fun resetExportTime() {
        exportTime = 0
    }

    fun markResume() {
        resumeTime = System.currentTimeMillis()
    }

    fun isExportIdle(): Boolean {
        // 0 is the idle marker, so an export counts as running only between onExportStart and
        // resetExportTime.
        return exportTime == 0L
    }

    fun isSaveIdle(): Boolean {
        return saveTime == 0L
    }

    @CallSuper
    open fun onExportStart() {
        exportTime = System.currentTimeMillis()
    }

    override fun onDestroy() {
        super.onDestroy()
        // observeForever is not tied to any lifecycle. Without this removal the view model would
        // keep the delegate and keep calling its hooks after destroy.
        viewModel.analyticData.removeObserver(analyticObserver)
    }

    // 基础信息
    fun baseEntity() = createEntity()
        .setMaterialId(currentTemplateId() ?: EMPTY_LONG)
        .setTitle(pageTitle())
        .setMaterialFrom(viewModel.statisticsMaterialFrom)

    // 带有 path 的
    fun pathEntity() =
        createEntity()
            .setMaterialId(currentTemplateId() ?: EMPTY_LONG)
            .setPaths(currentPaths().nullOrEmpty())
            .setTitle(pageTitle())
            .setMaterialFrom(viewModel.statisticsMaterialFrom)

    // 带有 path 和材料
    fun fullEntity() =
        createEntity()
            .setMaterialId(currentTemplateId() ?: EMPTY_LONG)
            .setPaths(currentPaths().nullOrEmpty())
            .setMaterialIds(materialIds().nullOrEmpty())
            .setTitle(pageTitle())
            .setMaterialFrom(viewModel.statisticsMaterialFrom)

    fun JSONArray?.nullOrEmpty(): JSONArray? {
        // An empty array becomes null, so entities get either real ids or nothing, never [].
        return if (this == null || this.length() == 0) null else this
    }

    companion object {

        // 触发下载
        fun triggerDownload(delegate: BaseEditorAnalyticVMDelegate<*>) {
            // Gives outside callers and the Download event a way to reach the private
            // reportDownloadClick.
            delegate.reportDownloadClick()
        }
    }


    // 下载点击
    private fun reportDownloadClick() {
        // Builds a button_click event with fixed page, name, source and type values and tracks it
        // at once; only editor_type changes per subclass.
        GdDataWrapper.newWrapper()
            .eventName("button_click")
            .eventId(29018)
            .fill("editor_type", editorType())
            .fill("button_page", "编辑器内")
            .fill("button_name", "下载")
            .fill("button_source", "顶部")
            .fill("button_type", "发起下载")
            .result()
            .track()
    }

    /**
     * Passes each AnalyticData subtype to its hook and forwards alert, tab and video payloads as
     * arguments.
     */
    private val analyticObserver = Observer<AnalyticData> { anyData ->
        when (anyData) {

            is AnalyticData.ExportStart -> {
                onExportStart()
            }

            is AnalyticData.Export -> {
                onExportComplete()
            }

            is AnalyticData.SaveStart -> {
                onSaveStart()
            }

            is AnalyticData.Save -> {
                onSaveComplete()
            }


            is AnalyticData.Alert -> {
                onAlert(anyData.alertType())
            }

            is AnalyticData.TabClick -> {
                // tab点击
                reportPropertyTabClick(anyData.function())
            }

            is AnalyticData.Exit -> {
                onExit()
            }

            is AnalyticData.Video -> {
                onVideo(anyData.videoType(), anyData.videoLength())
            }

            is AnalyticData.Download -> {
                // 触发下载
                triggerDownload(this)
            }

        }
    }

    init {
        // This comes after the analyticObserver declaration because Kotlin runs initializers in
        // text order. Placed above it, the observer would not be initialized yet when registered.
        viewModel.analyticData.observeForever(analyticObserver)
    }
}
