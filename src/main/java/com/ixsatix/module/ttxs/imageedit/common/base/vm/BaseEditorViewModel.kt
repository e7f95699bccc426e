/*
 * Abstract editor-page ViewModel that keeps page identity, export and UI state, and reaches the
 * editor through PhotoEditorBasicViewModel's manager lookup. Work ids are not stored here; they
 * pass through to the subclass's editModel. Views observe the LiveData fields for selection,
 * progress, steps, loading, export requests and analytics. The PhotoEventLiveData fields carry
 * one-off animation and cover signals. Clearing the ViewModel also clears the material exposure
 * tracker.
 */
package com.ixsatix.module.ttxs.imageedit.common.base.vm

import android.app.Activity
import android.graphics.Bitmap
import com.ixsatix.module.common.bean.event.PayResultEvent
import com.ixsatix.module.photo.foundation.basic.mvvm.MutableWrapperLiveData
import com.ixsatix.module.photo.foundation.basic.mvvm.PhotoEventLiveData
import com.ixsatix.module.tools.base.analytic.material.expose.MaterialExposeManager
import com.ixsatix.module.ttxs.imageedit.bean.record.BaseImageEditModel
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.DelegateState
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.analytic.AnalyticData
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.export.BaseImageExportVMDelegate
import com.ixsatix.painter.editor.export.statistic.ExportStatistic
import photo.editor.base.common.core.util.editor.GDEditorManagerUtil

abstract class BaseEditorViewModel<T : BaseEditorViewModel.EditorCallback, E : BaseImageEditModel> :
    PhotoEditorBasicViewModel<T>() {

    /**
     * 管理器版本
     */
    fun getEditorVersion(): Int = editorManager3?.editorCount ?: 0

    abstract val businessType: String
    abstract val editModel: E

    var templateId: String? = null
    var sourceId: String? = null
    var pageTitle: String? = null

    var workTag: String? = null
    /**
     * workId and localWorkId have no backing field: every read and write goes to editModel, so
     * editModel must be available before either is touched.
     */
    var workId: Long
        set(value) {
            editModel.workId = value
        }
        get() = editModel.workId

    var localWorkId: String
        set(value) {
            editModel.localWorkId = value
        }
        get() = editModel.localWorkId

    // 是否显示水印
    val isShowWatermark: Boolean
        get() = editModel.contentModel.getGlobal().showWatermark

    var exportStatistic: ExportStatistic? = null

    /**
     * Ids of the selected elements, pushed to observers as a list.
     */
    val selectedIds = MutableWrapperLiveData<List<String>>()

    // 动画相关
    var breathAnimationStartEvent = PhotoEventLiveData()
    var breathAnimationCancelEvent = PhotoEventLiveData()

    var coverHideEvent = PhotoEventLiveData()
    var coverAllHideEvent = PhotoEventLiveData()

    var editManagerInitEvent = PhotoEventLiveData()

    val delegateState = MutableWrapperLiveData<DelegateState>()
    val exportState = MutableWrapperLiveData<BaseImageExportVMDelegate.ExportRequest>()
    val analyticData = MutableWrapperLiveData<AnalyticData>()
    val progressValue = MutableWrapperLiveData<Int>()
    val stepCount = MutableWrapperLiveData<Int>()
    val selectedIndex = MutableWrapperLiveData<Int>()
    val loadingFlag = MutableWrapperLiveData<Boolean>()
    /**
     * autoSave is on unless a caller turns it off.
     */
    var autoSave = true
    var balanceResultEvent: PayResultEvent? = null

    /**
     * Obtained from getInstance, so this is the manager's shared instance, not one per ViewModel;
     * onCleared clears it.
     */
    val exposeTracker = MaterialExposeManager.getInstance()

    abstract fun canEdit(): Boolean

    fun checkActivityPermission(activity: Activity?): Boolean {
        // The check is given editorManager3, which is null when neither a direct manager nor a
        // host manager is set.
        return GDEditorManagerUtil.checkActivity(activity, editorManager3)
    }

    override fun onCleared() {
        super.onCleared()
        exposeTracker.clear()
    }

    /**
     * bitmap准备好了的回调
     */
    interface EditorCallback : PhotoEditorBasicViewModel.EditorHost {
        /**
         * Receives the bitmap once it is ready.
         */
        fun onBitmapReady(bitmap: Bitmap)

        /**
         * Index of the page this host shows.
         */
        val pageIndex: Int
    }
}
