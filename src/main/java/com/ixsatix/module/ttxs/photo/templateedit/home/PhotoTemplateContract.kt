/*
 * Defines the MVP contract for the photo template editor. View covers dialogs, progress, messages,
 * mark-fragment visibility, element replacement and refreshes. Because it also extends
 * ViewModelStoreOwner, it can own a ViewModelStore. The abstract presenter holds the template
 * model, the editor state and the balance result, which match fields of PhotoTemplateViewModel. It
 * also declares the load, save, publish, export and reset operations.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home

import androidx.lifecycle.ViewModelStoreOwner
import com.ixsatix.foundations.framework.activity.IxsatixActivity
import com.ixsatix.module.common.bean.filter.FilterSettings
import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView
import com.ixsatix.module.tools.base.videotemplate.WaterMarkView
import com.ixsatix.module.ttxs.imageedit.bean.RiskMaterialBean
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.home.ImageMarkEditorListener
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateContentModel
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.core.paint.ExportCoverConfig

interface PhotoTemplateContract {
    interface View : MvpView, ViewModelStoreOwner {
        fun dismissWaitDialog()
        fun dismissProgressDialog()
        fun showExportCovers(id: Int, covers: List<@JvmSuppressWildcards ExportCoverConfig>?)
        fun applyPainterScale(painterInfo: PainterInfo)
        /**
         * This overload takes literal text, while the overload taking an Int below takes a string
         * resource id.
         */
        fun showMessage(msg: String)
        fun showRiskMaterial(riskMaterial: RiskMaterialBean?)
        fun hideMarkFragment(fragment: ImageMarkBaseFragment<*, *>)
        fun showMarkFragment(fragment: ImageMarkBaseFragment<*, *>)
        fun onMarkFragmentHidden(fragment: ImageMarkBaseFragment<*, *>)
        fun onMarkFragmentShown(fragment: ImageMarkBaseFragment<*, *>)
        /**
         * Kotlin callers may omit forcedDismiss, which defaults to false, but Java callers must
         * pass it because the interface declares no overloads.
         */
        fun dismissGenerateVideoDialog(forcedDismiss: Boolean = false)
        fun showMessage(message: Int)
        fun showProgressDialog(message: Int)
        fun setGenerateVideoProgress(progress: Int)
        /**
         * Either entity may be null, and the implementation decides what a null old or new element
         * means.
         */
        fun replaceElement(oldEntity: BaseElement?, newEntity: BaseElement?)
        fun setProgressPercent(percent: Int)
        fun hideLoading()
        val analyticDelegate: PhotoTemplateEditorAnalyticDelegate?
        val waterMarkView: WaterMarkView?
        fun refreshContent()
        val hostActivity: IxsatixActivity?
        fun showBalanceDialog(id: String, imageFilterSettings: FilterSettings?)
        fun refreshActionStates()
        fun showWaitDialogOnUiThread()
    }

    /**
     * Subclasses supply the state and operations, and the View type parameter is fixed to this
     * contract's View.
     */
    abstract class PhotoTemplatePresenter : MvpPresenter<View>() {
        abstract fun loadTemplate()
        abstract fun saveTemplate()
        /**
         * This is a mutable template model, so implementations must accept reassignment.
         */
        abstract var templateModel: ImageTemplateModel
        abstract val previewInfo: ImageMarkEditorListener?
        abstract fun publishTemplate()
        abstract fun cancelTask()
        abstract fun startExport()
        abstract fun setExporting(isExporting:Boolean)
        abstract var balanceResultEvent:FilterSettings?
        abstract fun setLoading(isLoading:Boolean)
        abstract fun stopExport()
        abstract fun resetState()
        abstract var state:PhotoTemplateEditorManager?
        abstract val templateContent:ImageTemplateContentModel?
        abstract fun setTabIndex(index:Int)
    }
}
