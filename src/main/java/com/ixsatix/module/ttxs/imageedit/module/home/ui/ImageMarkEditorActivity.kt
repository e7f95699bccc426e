/*
 * The image-mark editor screen builds on the base editor activity and adds mark-specific delegates
 * around the ImageMarkViewModel. createDelegates makes the analytics, edit manager, pay, upload
 * and export delegates from the view model. registerDelegates then registers the edit manager and
 * builds the toolbar, panel animation and photo panel delegates from the abstract views that
 * subclasses provide. After initialization the activity registers itself as the view model's
 * editor callback. It always supplies a mark cover delegate for rotate/crop.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.ui

import android.os.Bundle

import com.ixsatix.foundations.framework.lifecycle.delegate.DelegateManager
import com.ixsatix.module.ttxs.imageedit.common.base.delegate.BasImageEditorUIDelegate
import com.ixsatix.module.ttxs.imageedit.common.guide.MarkHelpDialogFragment
import com.ixsatix.module.ttxs.imageedit.home.EditorCallback
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.EditorToolbarUIDelegate
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.ImageMarkEditManagerUIDelegate
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.analytic.ImageMarkEditorAnalyticVMDelegate
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.anim.MarkEditorPanelAnimUIDelegate
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.anim.PhotoPanelDelegate
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.export.ImageMarkExportVMDelegate
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.pay.ImageMarkPayVMDelegate
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.size.MarkEditorCoverUIDelegate
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.size.PainterEditorCoverUIDelegate
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.works.ImageMarkWorksUploadVMDelegate
import com.ixsatix.module.ttxs.imageedit.module.home.mvp.ImageMarkContract
import com.ixsatix.module.ttxs.imageedit.module.home.mvp.ImageMarkPresenter
import com.ixsatix.module.ttxs.imageedit.module.home.vm.ImageMarkViewModel
import com.ixsatix.module.ttxs.imageedit.module.home.widget.ImageMarkViewPager
import com.ixsatix.module.ttxs.imageedit.view.ElementBreathAnimView
import com.ixsatix.module.ttxs.imageedit.view.property.HomeMenuPropertyLayout
import com.ixsatix.module.ttxs.imageedit.view.title.MarkEditTitleLayout
import com.ixsatix.module.ttxs.photoedit.databinding.ActivityPhotoEditImageMarkBinding
import com.ixsatix.shadowinterface.manager.ShadowManager

import kotlin.jvm.JvmField

/**
 * Description: 图片编辑页面  只做复用扩展
 *
 */
abstract class ImageMarkEditorActivity : BasePhotoEditorUIActivity<ImageMarkViewModel, ActivityPhotoEditImageMarkBinding, ImageMarkContract.View, ImageMarkPresenter>(), ImageMarkContract.View, BasImageEditorUIDelegate.EditorProvider, MarkHelpDialogFragment.LearnMoreListener {
   abstract val breathAnimView: ElementBreathAnimView
   @JvmField
   var toolbarDelegate: EditorToolbarUIDelegate? = null
   abstract val viewPager: ImageMarkViewPager
   @JvmField
   var panelAnimDelegate: MarkEditorPanelAnimUIDelegate? = null
   abstract val titleLayout: MarkEditTitleLayout
   abstract val propertyLayout: HomeMenuPropertyLayout
   @JvmField
   var editManagerDelegate: ImageMarkEditManagerUIDelegate? = null
   abstract val editorConfig: EditorCallback
   @JvmField
   var analyticDelegate: ImageMarkEditorAnalyticVMDelegate? = null
   @JvmField
   var photoPanelDelegate: PhotoPanelDelegate? = null

   @JvmField
   var payDelegate: ImageMarkPayVMDelegate? = null

   @JvmField
   var worksUploadDelegate: ImageMarkWorksUploadVMDelegate? = null
   @JvmField
   var exportDelegate: ImageMarkExportVMDelegate? = null
   public abstract override fun onRotateCropEntranceClick()

   public abstract override fun onReportPropertyTabClick(level: String)

   /**
    * editManagerDelegate is assigned in createDelegates, so that must have run first for a
    * non-null delegate to be added. The photo panel delegate reads titleLayout, propertyLayout,
    * viewPager and breathAnimView here, so subclasses must be able to return those views by
    * registration time.
    */
   override fun registerDelegates(delegateManager: DelegateManager) {
      super.registerDelegates(delegateManager)
      delegateManager.addDelegate(editManagerDelegate)
      toolbarDelegate = EditorToolbarUIDelegate(theActivity, this)
      delegateManager.addDelegate(toolbarDelegate)
      panelAnimDelegate = MarkEditorPanelAnimUIDelegate(theActivity, getViewModel())
      delegateManager.addDelegate(panelAnimDelegate)
      photoPanelDelegate = PhotoPanelDelegate(this, titleLayout, propertyLayout, viewPager, breathAnimView)
      delegateManager.addDelegate(photoPanelDelegate)
   }

   /**
    * Every delegate made here shares the same view model instance from getViewModel().
    * editorConfig is read at this point to build the edit manager delegate.
    */
   override fun createDelegates() {
      super.createDelegates()
      analyticDelegate = ImageMarkEditorAnalyticVMDelegate(theActivity, getViewModel())
      editManagerDelegate = ImageMarkEditManagerUIDelegate(theActivity, getViewModel(), editorConfig)
      payDelegate = ImageMarkPayVMDelegate(this, getViewModel(), this)
      worksUploadDelegate = ImageMarkWorksUploadVMDelegate(this, getViewModel())
      exportDelegate = ImageMarkExportVMDelegate(this, getViewModel())
   }

   /**
    * Any saved Bundle is dropped, so state that the framework would restore from it (such as
    * fragments and view state) is not brought back. The screen is set up as if opened fresh.
    */
   override fun onCreate(savedInstanceState: Bundle?) {
      // 传入 null，不恢复已保存的状态
      super.onCreate(null)
   }

   /**
    * Registered after the parent's initialization, which has already set up the tabs.
    */
   override fun onInitialized() {
      super.onInitialized()
      getViewModel().setEditorCallback(this)
   }

   /**
    * Always returns a cover delegate, so editorCoverDelegate in the base class is non-null for
    * this screen.
    */
   override fun createCoverUIDelegate(): PainterEditorCoverUIDelegate<*> = MarkEditorCoverUIDelegate(this, getViewModel())


   abstract override fun onLearnMoreClick(source: String)

   /**
    * When this is the last activity in its task, the main screen is opened before finishing, so
    * closing the editor does not leave the task empty.
    */
   override fun finish() {
      if (isTaskRoot) {
         ShadowManager.getIxsatixPlatformBridge().openMainActivity(this)
      }
      super.finish()
   }

   /**
    * For example, two page images give true and one gives false. The result is passed to
    * startSizeAdjust when the rotate/crop entry is used.
    */
   override fun hasMultiplePages(): Boolean = getViewModel().pageImages.size > 1
}
