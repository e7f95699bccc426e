/*
 * Adds photo-template editing to the shared photo editor activity by creating and wiring a set of
 * delegates. registerDelegates builds the UI delegates, hands each one to the DelegateManager and
 * keeps a reference in a field. initDelegates builds the view-model delegates and keeps them only
 * in fields. onInitialized then links the view model to this activity and the presenter to the
 * view model. Subclasses supply the pager, title and property views that PhotoPanelDelegate needs,
 * plus the click callbacks left abstract here.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.home.ui

import com.ixsatix.foundations.framework.lifecycle.delegate.DelegateManager
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.EditorToolbarUIDelegate
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.MarkTabUIDelegate
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.anim.PhotoPanelDelegate
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.size.PainterEditorCoverUIDelegate
import com.ixsatix.module.ttxs.imageedit.module.home.ui.BasePhotoEditorUIActivity
import com.ixsatix.module.ttxs.imageedit.module.home.widget.ImageMarkViewPager
import com.ixsatix.module.ttxs.imageedit.view.property.HomeMenuPropertyLayout
import com.ixsatix.module.ttxs.imageedit.view.title.MarkEditTitleLayout
import com.ixsatix.module.ttxs.photo.template.databinding.ActivityPhotoTemplateBinding
import com.ixsatix.module.ttxs.photo.templateedit.home.EditorManager
import com.ixsatix.module.ttxs.photo.templateedit.module.home.delegate.PhotoTemplateEditManagerUIDelegate
import com.ixsatix.module.ttxs.photo.templateedit.module.home.delegate.PhotoTemplateEditorAnalyticVMDelegate
import com.ixsatix.module.ttxs.photo.templateedit.module.home.delegate.PhotoTemplateExportVMDelegate
import com.ixsatix.module.ttxs.photo.templateedit.module.home.delegate.PhotoTemplatePainterEditorCoverUIDelegate
import com.ixsatix.module.ttxs.photo.templateedit.module.home.delegate.PhotoTemplatePanelAnimUIDelegate
import com.ixsatix.module.ttxs.photo.templateedit.module.home.delegate.PhotoTemplatePayVMDelegate
import com.ixsatix.module.ttxs.photo.templateedit.module.home.delegate.PhotoTemplateRepeatDelegate
import com.ixsatix.module.ttxs.photo.templateedit.module.home.delegate.PhotoTemplateWorksUploadVMDelegate
import com.ixsatix.module.ttxs.photo.templateedit.module.home.mvp.PhotoTemplateContract
import com.ixsatix.module.ttxs.photo.templateedit.module.home.mvp.PhotoTemplatePresenter
import com.ixsatix.module.ttxs.photo.templateedit.module.home.vm.PhotoTemplateViewModel

abstract class PhotoTemplateEditorActivity :
    BasePhotoEditorUIActivity<PhotoTemplateViewModel, ActivityPhotoTemplateBinding, PhotoTemplateContract.View, PhotoTemplatePresenter>(),
    PhotoTemplateContract.View, PhotoTemplateExportVMDelegate.ExportCallback, MarkTabUIDelegate.ViewModel2 {

    @JvmField
    var analyticDelegate: PhotoTemplateEditorAnalyticVMDelegate? = null
    @JvmField
    var editManagerDelegate: PhotoTemplateEditManagerUIDelegate? = null
    @JvmField
    var panelDelegate: PhotoPanelDelegate? = null
    @JvmField
    var repeatDelegate: PhotoTemplateRepeatDelegate? = null
    @JvmField
    var panelAnimDelegate: PhotoTemplatePanelAnimUIDelegate? = null

    @JvmField
    var toolbarDelegate: EditorToolbarUIDelegate? = null
    @JvmField
    var payDelegate: PhotoTemplatePayVMDelegate? = null
    @JvmField
    var worksUploadDelegate: PhotoTemplateWorksUploadVMDelegate? = null
    @JvmField
    var exportDelegate: PhotoTemplateExportVMDelegate? = null

    /**
     * The base registrations run first, then these five are added. Each delegate is passed to the
     * manager and also stored through also, so the same instance can be reached later without
     * going back to the manager.
     */
    override fun registerDelegates(delegateManager: DelegateManager) {
        super.registerDelegates(delegateManager)
        delegateManager.addDelegate(PhotoTemplatePanelAnimUIDelegate(this, getViewModel()).also {
            panelAnimDelegate = it
        })
        delegateManager.addDelegate(PhotoTemplateEditManagerUIDelegate(this, getViewModel()).also {
            editManagerDelegate = it
        })
        // The three abstract view getters are called here, so a subclass must be able to return
        // those views as soon as delegates are registered.
        delegateManager.addDelegate(PhotoPanelDelegate(this, getEditTitleLayout(), getPropertyLayout(), getImageMarkViewPager()).also {
            panelDelegate = it
        })
        // The activity fills both constructor arguments.
        delegateManager.addDelegate(EditorToolbarUIDelegate(this, this).also {
            toolbarDelegate = it
        })
        delegateManager.addDelegate(PhotoTemplateRepeatDelegate(this).also {
            repeatDelegate = it
        })
    }

    /**
     * These delegates are only kept in fields and never passed to addDelegate, unlike the ones in
     * registerDelegates.
     */
    override fun initDelegates() {
        super.initDelegates()
        analyticDelegate = PhotoTemplateEditorAnalyticVMDelegate(this, getViewModel())
        payDelegate = PhotoTemplatePayVMDelegate(this, getViewModel(), this)
        worksUploadDelegate = PhotoTemplateWorksUploadVMDelegate(this, getViewModel())
        // The activity implements PhotoTemplateExportVMDelegate.ExportCallback and is also passed
        // as the third argument here.
        exportDelegate = PhotoTemplateExportVMDelegate(this, getViewModel(), this)
    }

    abstract fun getImageMarkViewPager(): ImageMarkViewPager

    abstract fun getEditTitleLayout(): MarkEditTitleLayout

    abstract fun getPropertyLayout(): HomeMenuPropertyLayout

    /**
     * Declared by an implemented interface and left for each concrete editor to implement.
     */
    abstract override fun onReportPropertyTabClick(name: String)

    /**
     * setHost runs after base initialization, so the view model gets this activity only once the
     * base setup is done. getPresenter() may be null, in which case the presenter link is skipped.
     */
    override fun onInitialized() {
        super.onInitialized()
        getViewModel().setHost(this)
        getPresenter()?.setViewModel(getViewModel())
    }

    abstract override fun onRotateCropEntranceClick()

    /**
     * Replaces the base cover delegate with the template version, built on the same view model.
     */
    override fun createCoverUIDelegate(): PainterEditorCoverUIDelegate<*> {
        return PhotoTemplatePainterEditorCoverUIDelegate(this, getViewModel())
    }

    /**
     * Returns null until registerDelegates has set editManagerDelegate, or if the delegate itself
     * returns null.
     */
    override fun getEditorManager(): EditorManager? {
        return editManagerDelegate?.getEditorManager()
    }
}
