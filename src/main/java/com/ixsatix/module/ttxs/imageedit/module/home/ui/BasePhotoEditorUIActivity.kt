/*
 * The editor's base screen wires shared UI delegates around the painter editor and forwards editor
 * callbacks to them. registerDelegates builds and registers the mark tab, full watermark, popup,
 * loading and optional cover delegates. Subclasses supply the tab ids, display scale, editor
 * manager and cover delegate. The tab ids feed the tab setup in onInitialized. Touch-downs close
 * the popup when they land outside it before going to subclasses. The rotate/crop entry
 * coordinates the cover delegate with the size-adjust delegate.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.ui

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.MotionEvent

import androidx.annotation.CallSuper
import androidx.viewbinding.ViewBinding

import editor.base.app.core.ui.feature.tab.click.TabInterceptor

import com.ixsatix.foundations.framework.lifecycle.delegate.DelegateManager
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView
import com.ixsatix.module.photo.foundation.basic.ui.PhotoEditViewBindingActivity
import com.ixsatix.module.ttxs.imageedit.common.base.vm.BaseEditorViewModel
import com.ixsatix.module.ttxs.imageedit.home.EditorManager
import com.ixsatix.module.ttxs.imageedit.launch.ImageEditConfigInit
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.ImageEditFullWaterUIDelegate
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.ImageEditLoadingDialogUIDelegate
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.MarkDamPopupWindowDelegate
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.MarkTabUIDelegate
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.size.PainterEditorCoverUIDelegate
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.size.PainterSizeAdjustVMDelegate
import com.ixsatix.module.ttxs.imageedit.module.home.mvp.ImageMarkCallback
import com.ixsatix.painter.editor.PainterEditor

/**
 * Description: 编辑器主页面基类   配置各个模块 事件转发
 *
 */
abstract class BasePhotoEditorUIActivity<VM : BaseEditorViewModel<*, *>, VB : ViewBinding, V : PhotoEditView, P : PhotoEditBasePresenter<V>> : PhotoEditViewBindingActivity<VM, VB, V, P>(), TabInterceptor, ImageMarkCallback, BaseEditorViewModel.EditorCallback {

   /**
    * Passed to ImageEditConfigInit.initTabs once onInitialized has run the parent setup.
    */
   abstract val tabIds: List<Int>

   abstract fun getDisplayScale(): Float

   abstract override fun getEditorManager(): EditorManager?

   protected open fun dispatchTouchDownEvent(x: Float, y: Float) {}

   open fun hasMultiplePages(): Boolean = false

   /**
    * Stays null when getViewModel() returns null; onRotateCropEntranceClick dereferences it with
    * !!, so that path needs a view model.
    */
   protected val sizeAdjustVMDelegate: PainterSizeAdjustVMDelegate? by lazy {
      getViewModel()?.let { PainterSizeAdjustVMDelegate(this, it) }
   }

   val markTabUIDelegate: MarkTabUIDelegate by lazy { MarkTabUIDelegate(this, this) }
   /**
    * The host object routes the popup's scale, editor and loading requests back to this activity,
    * so the popup uses the same loading dialog as the rest of the screen.
    */
   val damPopupWindowDelegate: MarkDamPopupWindowDelegate by lazy {
      MarkDamPopupWindowDelegate(this, object : MarkDamPopupWindowDelegate.PopupHost {
         override fun getDisplayScale(): Float = this@BasePhotoEditorUIActivity.getDisplayScale()

         override fun getEditorManager(): EditorManager? = this@BasePhotoEditorUIActivity.getEditorManager()

         override fun showLoading() {
            loadingDialogUIDelegate.showWaitDialog()
         }

         override fun dismissLoading() {
            loadingDialogUIDelegate.dismissWaitDialog()
         }
      })
   }
   val loadingDialogUIDelegate: ImageEditLoadingDialogUIDelegate by lazy { ImageEditLoadingDialogUIDelegate(this, getViewModel()) }

   /**
    * Set only in registerDelegates, and only when createCoverUIDelegate returns non-null; every
    * use goes through ?. so the cover steps are skipped when there is none.
    */
   private var editorCoverDelegate: PainterEditorCoverUIDelegate<*>? = null

   val fullWaterUIDelegate: ImageEditFullWaterUIDelegate by lazy { ImageEditFullWaterUIDelegate(this, this) }

   /**
    * The parent's delegates are registered first, then the shared ones, then the cover delegate,
    * which is also kept in editorCoverDelegate for later calls.
    */
   override fun registerDelegates(delegateManager: DelegateManager) {
      super.registerDelegates(delegateManager)
      delegateManager.addDelegate(markTabUIDelegate)
      delegateManager.addDelegate(fullWaterUIDelegate)
      delegateManager.addDelegate(damPopupWindowDelegate)
      delegateManager.addDelegate(loadingDialogUIDelegate)
      createCoverUIDelegate()?.let {
         editorCoverDelegate = it
         delegateManager.addDelegate(it)
      }
   }

   /**
    * Returns the cover delegate to register, or null when none is needed.
    */
   abstract fun createCoverUIDelegate(): PainterEditorCoverUIDelegate<*>?

   override fun onInitialized() {
      super.onInitialized()
      ImageEditConfigInit.initTabs(tabIds)
   }

   /**
    * Does nothing when no cover delegate was registered.
    */
   override fun onBitmapReady(bitmap: Bitmap) {
      editorCoverDelegate?.showCover(bitmap)
   }

   protected fun hideDamPopup() {
      damPopupWindowDelegate.dismissPopup()
   }

   override fun showLoadingDialog() {
      loadingDialogUIDelegate.showWaitDialog()
   }

   override fun dismissLoadingDialog() {
      loadingDialogUIDelegate.dismissWaitDialog()
   }


   open fun dismissLoadingView() {
      loadingDialogUIDelegate.dismissExportDialog()
   }

   /**
    * Throws if getEditorManager() returns null, so call this only once the editor manager exists.
    */
   override fun getCurrentEditor(): PainterEditor = getEditorManager()!!.getCurrentEditor()

   /**
    * The popup is hidden only on ACTION_DOWN and only when it is shown. For example, a popup at
    * screen (100, 400) sized 300x200 covers x 100..400 and y 400..600. A touch at (50, 500) falls
    * outside that area and closes it. Subclasses get the raw screen coordinates, and the event is
    * always passed on to super, so views still receive it.
    */
   override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
      if (ev.action == MotionEvent.ACTION_DOWN) {
         val damPopupWindow = damPopupWindowDelegate.getPopupView()
         val rawX = ev.rawX
         val rawY = ev.rawY
         // 点击弹窗区域外时关闭弹窗
         if (damPopupWindow.isShown) {
            val location = IntArray(2)
            damPopupWindow.getLocationOnScreen(location)
            val rect = RectF(
               location[0].toFloat(),
               location[1].toFloat(),
               location[0].toFloat() + damPopupWindow.width,
               location[1].toFloat() + damPopupWindow.height
            )
            if (!rect.contains(rawX, rawY)) {
               hideDamPopup()
            }
         }
         dispatchTouchDownEvent(rawX, rawY)
      }
      return super.dispatchTouchEvent(ev)
   }

   protected open fun initImmersionBar() {
      fitImmersionBar(false)
      getImmersionBar().statusBarColor(android.R.color.black).fitsSystemWindows(true).init()
   }

   /**
    * True only when an editor manager exists and reports an active editor.
    */
   open fun hasUnsavedChanges(): Boolean = getEditorManager() != null && getEditorManager()!!.hasAnyEditorActive()

   /**
    * Returns early without an editor manager or while the size panel is already opening, so
    * repeated taps do not start a second adjustment. Cover bitmaps are captured before
    * startSizeAdjust runs. If startSizeAdjust reports that no panel will open, the cover is hidden
    * again.
    */
   @CallSuper
   protected open fun onRotateCropEntranceClick(isPreSizeMode: Boolean) {
      getEditorManager() ?: return
      if (sizeAdjustVMDelegate!!.isPanelOpening()) return
      editorCoverDelegate?.captureCoverBitmaps()
      val willOpenPanel = sizeAdjustVMDelegate!!.startSizeAdjust(hasMultiplePages(), isPreSizeMode)
      if (!willOpenPanel) {
         editorCoverDelegate?.hideCover()
      }
   }

   /**
    * The immersion bar is set up after the parent's view setup, so it is applied to views that
    * already exist.
    */
   override fun setupViews() {
      super.setupViews()
      initImmersionBar()
   }

   abstract override fun onReportPropertyTabClick(level: String)

   abstract override fun onRotateCropEntranceClick()

}
