/*
 * Shows the preview of one template, either from a file that already exists or by running an
 * export task and then loading the file it produces. The preview bean and the task id come from
 * the fragment arguments. Each task reports through a listener that moves a percent ring and a
 * loading overlay, then hands the output path to the subclass's loadPreview. The export bean and
 * log bean are built on first use and reused. The task is cancelled when the fragment is destroyed.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.preview

import android.view.View
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.sdk.core.StringUtils
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.uikit.widget.CirclePercentView
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView
import com.ixsatix.module.photo.foundation.basic.ui.PhotoEditBaseFragment
import com.ixsatix.module.ttxs.imageedit.config.ImageEditConfigHelper
import com.ixsatix.module.ttxs.photo.templateedit.module.preview.bean.TemplatePreviewBean
import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.core.paint.ExportCoverConfig
import com.ixsatix.painter.editor.export.ExportListener
import com.ixsatix.painter.editor.export.ExportLogBean
import com.ixsatix.painter.editor.export.PainterInfoExportBean
import com.ixsatix.painter.editor.export.PainterInfoExportTaskManager
import com.ixsatix.painter.editor.export.path.ExportPathHelper

abstract class BaseTemplatePreviewFragment : PhotoEditBaseFragment<PhotoEditView, PhotoEditBasePresenter<PhotoEditView>>() {

    val templatePreviewBean: TemplatePreviewBean by lazy {
        arguments?.getSerializable(KEY_PREVIEW_BEAN) as TemplatePreviewBean
    }

    private var mExportBean: PainterInfoExportBean? = null
    private var mExportLogBean: ExportLogBean? = null

    /**
     * The exporter gets the type from getExportType. Only the "video" type sets the sixth argument
     * to true and passes painterInfo.coverPath; every other type passes false and null.
     */
    private fun createExportBean(painterInfo: PainterInfo, showGlobalWatermark: Boolean): PainterInfoExportBean {
        val type = getExportType()
        val coverConfig = ImageEditConfigHelper.createCoverConfig(painterInfo, showGlobalWatermark)
        return PainterInfoExportBean(
            type, painterInfo, coverConfig,
            ExportPathHelper.createExportDir(3, type),
            false,
            type == "video",
            if (type == "video") painterInfo.coverPath else null
        )
    }

    /**
     * Tags the export with the bean's workId, templateId and position in the view pager.
     */
    private fun createExportLogBean(): ExportLogBean {
        return ExportLogBean("image_template", templatePreviewBean.workId, templatePreviewBean.templateId, templatePreviewBean.posInViewPager, false)
    }

    /**
     * Each call returns a new listener. Every UI-facing callback returns early once isAdded() is
     * false, so nothing touches views after the fragment is detached.
     */
    private fun getExportListener(): ExportListener {
        return object : ExportListener {
            override fun onProgress(progress: Int) {
                if (!isAdded()) {
                    return
                }
                postUI(Runnable { setPercent(progress) })
            }

            override fun onSuccess(exportPath: String) {
                if (!isAdded()) {
                    return
                }
                // The ring is forced to 100 before the preview loads, so it reads full even if the
                // last reported progress was lower.
                postUI(Runnable {
                    onProgress(100)
                    loadPreview(exportPath)
                })
            }

            override fun onError(msg: String?) {
                if (!isAdded()) {
                    return
                }
                setLoadingVisibility(View.GONE)
                ToastHelper.showToast(msg)
            }

            override fun onLoading(show: Boolean) {
                if (!isAdded()) {
                    return
                }
                setLoadingVisibility(if (show) View.VISIBLE else View.GONE)
            }

            override fun onFinish(errmsg: String?) {
                super.onFinish(errmsg)
                if (!isAdded()) {
                    return
                }
                setLoadingVisibility(View.GONE)
            }

            /**
             * This callback has no isAdded check. It writes the config back into the preview
             * bean's painterInfo.
             */
            override fun onCoverConfig(coverConfig: ExportCoverConfig?) {
                ImageEditConfigHelper.applyCoverConfig(templatePreviewBean.painterInfo, coverConfig)
            }
        }
    }

    /**
     * Read fresh from the arguments on every access. It is null when there are no arguments or the
     * stored id is null, and in that case both export paths do nothing.
     */
    private val exportTaskId: String?
        get() {
            return arguments?.getString(KEY_EXPORT_TASK_ID)
        }

    private fun setLoadingVisibility(visibility: Int) {
        if (!isAdded()) {
            return
        }
        postUI(Runnable {
            val loadingView = getLoadingView()
            loadingView?.visibility = visibility
        })
    }

    private fun setPercent(percent: Int) {
        val circlePercentView = getCirclePercentView()
        // Clamps only the upper end: 130 becomes 100, while 40 stays 40.
        val progress = if (percent > 100) 100 else percent
        circlePercentView?.setPercent(progress)
    }

    abstract fun getLoadingView(): View?

    abstract fun getCirclePercentView(): CirclePercentView?

    abstract fun getExportType(): String

    abstract fun loadPreview(path: String)

    protected abstract override fun getLayoutId(): Int

    protected abstract override fun setupViews(rootView: View)

    /**
     * Cancels the task by the same id that was used to start it.
     */
    override fun onDestroy() {
        super.onDestroy()
        exportTaskId?.let {
            PainterInfoExportTaskManager.cancelTask(it)
        }
    }

    /**
     * A non-empty localPath is loaded directly. A null or empty path falls through to the export
     * branch, which uses startImmediately. Because both beans are cached, repeated resumes hand
     * the task manager the same objects.
     */
    fun onRealResume() {
        if (StringUtils.isNotEmpty(templatePreviewBean.localPath)) {
            templatePreviewBean.localPath?.let { loadPreview(it) }
        } else {
            exportTaskId?.let {
                Logger.debug("BaseTemplatePreviewFragment", "onRealResume: exportTaskId: $it")
                val exportBean = this.mExportBean ?: createExportBean(templatePreviewBean.painterInfo, templatePreviewBean.showGlobalWatermark).also {
                    mExportBean = it
                }
                val logBean = this.mExportLogBean ?: createExportLogBean().also {
                    mExportLogBean = it
                }
                PainterInfoExportTaskManager.startImmediately(it, exportBean, logBean, getExportListener())
            }
        }
    }

    /**
     * Same preparation as the export branch of onRealResume, but this calls start instead of
     * startImmediately.
     */
    protected fun startExport() {
        exportTaskId?.let {
            val exportBean = this.mExportBean ?: createExportBean(templatePreviewBean.painterInfo, templatePreviewBean.showGlobalWatermark).also {
                mExportBean = it
            }
            val logBean = this.mExportLogBean ?: createExportLogBean().also {
                mExportLogBean = it
            }
            PainterInfoExportTaskManager.start(it, exportBean, logBean, getExportListener())
            Logger.debug("BaseTemplatePreviewFragment", "startExport: exportTaskId: $it")
        }
    }

    companion object {
        const val KEY_EXPORT_TASK_ID = "key_export_task_id"
        const val KEY_PREVIEW_BEAN = "key_preview_bean"
    }
}
