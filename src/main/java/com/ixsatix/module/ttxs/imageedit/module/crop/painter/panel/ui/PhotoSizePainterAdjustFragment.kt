/*
 * Hosts the image size and crop adjust panel. newInstance stores a cover bitmap, a pre-size flag,
 * a PainterViewScreen and a CropSaveRestoreManager in fields, and createViewModel passes them to
 * SizePainterViewModel. Lazily built UI delegates share that view model and are registered with
 * the DelegateManager. bindViewModel routes the view model's LiveData events to those delegates,
 * the screen and the activity callback. In order: setupViews shows the cover; the end of the enter
 * animation draws the crop preview, hides the cover and records painter info; the end of the exit
 * animation disables batching, resets the panel type and resets the crop layout.
 */
package com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.common.provider.ActivityContextDelegate
import com.ixsatix.foundations.framework.lifecycle.delegate.DelegateManager
import com.ixsatix.foundations.sdk.core.SdkUtils
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkViewBindingBaseFragment
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.delegate.PainterCropBottomToolsUIDelegate
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.delegate.PainterCropCoverUIDelegate
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.delegate.PainterCropSmartSwitchDelegate
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.delegate.PainterCropViewUIDelegate
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.delegate.PreSettingListSizeUIDelegate
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.delegate.RotateHintUIDelegate
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.delegate.SizeChangeVMDelegate
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.delegate.ToolBarUIDelegate
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.manager.CropManager
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.manager.CropSaveRestoreManager
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.manager.PainterStateManager
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.vm.SizePainterViewModel
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentMarkPhotoPainterCropAdjustBinding
import com.ixsatix.painter.core.config.EditorConfig
import kotlin.jvm.JvmStatic
import painter.screen.PainterViewScreen

/**
 * 调整面板
 *
 */
class PhotoSizePainterAdjustFragment :
    ImageMarkViewBindingBaseFragment<SizePainterViewModel, FragmentMarkPhotoPainterCropAdjustBinding, PhotoEditView, PhotoEditBasePresenter<PhotoEditView>>(),
    SizePainterViewModel.ToolBarCallback {

    /**
     * 调整面板的封面
     */
    private var mCoverBitmap: Bitmap? = null
    /**
     * When true, the crop box is made editable, the preset size list is shown and the taller
     * adjust bottom bar is used; createViewModel also copies the flag into the view model.
     */
    private var mIsPreSizeModel = false
    /**
     * Receives the cover-hide event when the opening cover goes away, and any bitmap carried by a
     * mirror event.
     */
    private var mPainterViewScreen: PainterViewScreen? = null
    /**
     * Shared by the view model, the CropManager and the PainterStateManager built in
     * createViewModel, so it must be set before the view model is created.
     */
    private var mSaveRestoreManager: CropSaveRestoreManager? = null
    /**
     * Stored by onOpenPanelAnimFinish and run on cropViewInitCompleteEvent; while it is still
     * null, that event runs nothing.
     */
    private var mSizePainterInitComplete: Runnable? = null

    /**
     * Each delegate is built on first use with this fragment and viewModel; because viewModel
     * dereferences vm with !!, touching a delegate before the view model exists throws.
     */
    private val mTopBarUIDelegate: ToolBarUIDelegate by lazy { ToolBarUIDelegate(this, viewModel) }
    private val mCropPainterUIDelegate: PainterCropViewUIDelegate by lazy {
        PainterCropViewUIDelegate(
            this,
            viewModel
        )
    }
    private val mRotateHintUIDelegate: RotateHintUIDelegate by lazy {
        RotateHintUIDelegate(this, viewModel)
    }
    private val mBottomToolsUIDelegate: PainterCropBottomToolsUIDelegate by lazy {
        PainterCropBottomToolsUIDelegate(
            this,
            viewModel
        )
    }
    private val mPreSettingSizeUIDelegate: PreSettingListSizeUIDelegate by lazy {
        PreSettingListSizeUIDelegate(
            this,
            viewModel
        )
    }

    private val mCropSmartSwitchDelegate: PainterCropSmartSwitchDelegate by lazy {
        PainterCropSmartSwitchDelegate(
            this,
            viewModel
        )
    }

    private val mCoverUIDelegate by lazy { PainterCropCoverUIDelegate(this, viewModel) }

    private val mSizeChange by lazy { SizeChangeVMDelegate(this, viewModel) }

    /**
     * Non-null view of vm; throws NullPointerException when vm is null.
     */
    val viewModel: SizePainterViewModel
        get() = vm!!


    companion object {
        /**
         * The arguments are kept only in fields set inside apply, not in a Bundle, so they hold
         * values only on the instance built here.
         */
        @JvmStatic
        fun newInstance(
            mBitMap: Bitmap,
            isPreSizeModel: Boolean,
            iPainterViewScreen: PainterViewScreen,
            saveRestoreManager: CropSaveRestoreManager
        ): PhotoSizePainterAdjustFragment = PhotoSizePainterAdjustFragment().apply {
            this.mCoverBitmap = mBitMap
            this.mCoverBitmap = mBitMap
            this.mIsPreSizeModel = isPreSizeModel
            this.mPainterViewScreen = iPainterViewScreen
            this.mSaveRestoreManager = saveRestoreManager
        }
    }

    override fun isEnterCancelEditState(): Boolean {
        return true
    }

    override fun onPreLoad() {
        super.onPreLoad()

    }

    /**
     * Uses theFragment as the owner of the view model store.
     */
    override fun getViewModelStoreOwner(): ViewModelStoreOwner {
        return theFragment
    }


    /**
     * Called when smartFitEvent delivers true; the reset button shows only while the crop delegate
     * reports a change from the start state.
     */
    private fun handleResetButtonEnable() {
        // 如果发生变化，显示重置按钮，否则隐藏
        if (mCropPainterUIDelegate.isCropChanged()) {
            mTopBarUIDelegate.layoutResetButton()
        } else {
            mTopBarUIDelegate.hideResetButton()
        }
    }

    /**
     * The screen is told first, then the cover delegate hides the cover according to the
     * pre-setting-size mode.
     */
    private fun hideOpenAnimCover() {
        mPainterViewScreen?.coverHideEvent()
        mCoverUIDelegate.hideCover(viewModel.isPreSettingSize())
    }

    /**
     * 根据是否为预设的画布尺寸模式，更新裁剪框和底部预设列表
     */
    private fun initPreSizeModel() {
        // One flag drives both the crop box editability and the visibility of the preset list.
        mCropPainterUIDelegate.updateCropEditable(mIsPreSizeModel)
        mPreSettingSizeUIDelegate.setPreSettingVisible(mIsPreSizeModel)
    }

    /**
     * 打开面板动画结束后，计算裁剪框
     */
    private fun onOpenPanelAnimFinish(runnable: Runnable) {
        // Stored before drawing so the completion event can run it later; in pre-setting-size mode
        // no preview is drawn and the runnable runs at once.
        mSizePainterInitComplete = runnable

        if (!viewModel.isPreSettingSize()) {
            // Uses the panel callback's crop matrix and panel state; both are null when
            // getPanelCallback returns null.
            mCropPainterUIDelegate.drawCropPreview(
                viewModel.getPanelCallback()?.cropMatrixInfo,
                viewModel.getPanelCallback()?.cropPanelState,
                vb.painterCropView,
                viewModel.getLayoutContainer()
            )
        } else {
            runnable.run()
        }
    }


    /**
     * In crop mode the painter layout scales from tartScale to 1 over 250 ms, for example 0.8
     * grows to full size; in preset mode the scale goes to the size-change delegate.
     */
    fun onOpenPanelAnimStart(tartScale: Float) {
        if (!viewModel.isPreSettingSize()) {
            currentEditor.painterLayout
                ?.animateScale(tartScale, 1f, 250L)
        } else {
            mSizeChange.setScale(tartScale)
        }
    }


    override fun bindViewModel() {
        super.bindViewModel()
        // postValue applies the value later on the main thread, not at once.
        viewModel.autoSizeEnabled.postValue(false)
        viewModel.cropConfigLive.observe(this.theFragment, {
            // Every crop config update pushes its current rotation to the bottom tools.
            mBottomToolsUIDelegate.setRotationDegree(it.currentRotate)
        })

        viewModel.sizeChangedEvent.observe(theFragment, Observer {
            // While the state holder is locked, size changes are ignored and the layout and ratio
            // are left as they are.
            if (viewModel.getStateHolder().isLocked()) {
                return@Observer
            }
            mCropPainterUIDelegate.applyCropInfoToLayout()
            // The crop view's rect must be set by now; the !! throws if it is null.
            mBottomToolsUIDelegate.setCropRatio(vb.painterCropView.cropViewRectF!!.rectF)
        })

        viewModel.smartFitEvent.observe(theFragment) {
            if (it) {
                handleResetButtonEnable()
            }
        }

        viewModel.mirrorEvent.observe(theFragment) {
            if (it != null) {
                // Null mirror values are dropped; otherwise the new bitmap goes to the screen.
                mPainterViewScreen?.updateBitmap(it)
            }
        }


        viewModel.rotateMatrix.observe(theFragment) {
            if (it != null) {
                // The first two entries are passed to the activity callback, so the array needs at
                // least two elements.
                mActivityCallback?.onRotateChanged(it[0], it[1])
            }
        }

        viewModel.cropViewInitCompleteEvent.observe(theFragment) {
            // Runs the runnable stored by onOpenPanelAnimFinish, or does nothing if none has been
            // stored yet.
            mSizePainterInitComplete?.run()
        }

    }


    override fun calculateBottomBarHeight(): Int {
        // Pre-size mode takes the adjust bottom bar height; crop mode takes the crop bottom bar
        // height.
        return if (mIsPreSizeModel) {
            IxsatixApplication.getContext().resources.getDimensionPixelSize(R.dimen.photo_painter_size_adjust_bottom_bar_height)
        } else {
            IxsatixApplication.getContext().resources.getDimensionPixelSize(R.dimen.photo_painter_size_crop_bottom_bar_height)
        }
    }

    /**
     * Records the current editor's painter info in the smart manager; does nothing when there is
     * no current editor.
     */
    fun restorePainter() {
        currentEditor?.let {
            viewModel.getSmartManager().recordInfo(it.painterInfo)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onFinish(cancel: Boolean) {
        super.onFinish(cancel)
        // Applies the toolbar after the base finish, whether cancel is true or false.
        viewModel.applyToolBar()
    }

    /**
     * Always consumes the back press; when the toolbar is usable it posts true to rotateEvent.
     */
    override fun onBackPressed(): Boolean {
        (vm as? SizePainterViewModel)?.apply {
            if (canUseToolBar()) {
                (vm as? SizePainterViewModel)?.rotateEvent?.postValue(true)
            }
        }
        return true
    }

    fun exitPainterCropFinish() {
        mCoverUIDelegate.removeCover()
    }

    /**
     * A touch source checks only that the state holder is not busy; other sources also need the
     * crop to be idle and SdkUtils.isSdkReady() to be false.
     */
    override fun canUseTooBar(isFormTouch: Boolean): Boolean {
        return if (isFormTouch) {
            !viewModel.getStateHolder().isBusy()
        } else {
            mCropPainterUIDelegate.isCropIdle()
                    && !SdkUtils.isSdkReady()
                    && !viewModel.getStateHolder().isBusy()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mark_photo_painter_crop_adjust
    }

    override fun getPanelViewId(): Int {
        return R.id.rl_root_view
    }

    override fun setupViews(rootView: View) {
        super.setupViews(rootView)
        initPreSizeModel()
        mCoverUIDelegate.showCover(mCoverBitmap)
    }

    override fun onEnterSubFragmentAnimComplete() {
        super.onEnterSubFragmentAnimComplete()
        // The crop preview step runs first, then the cover is hidden and the painter info is
        // recorded.
        onOpenPanelAnimFinish(object : Runnable {
            override fun run() {

            }
        })
        hideOpenAnimCover()
        restorePainter()
    }

    override fun onExitAnimationEnd() {
        super.onExitAnimationEnd()
        // The exit steps are: disable batching, return the panel type to DEFAULT, leave edit state
        // unless smart fit is on, then reset the crop layout.
        viewModel.getEditorManager()?.batchManager?.setBatchEnabled(false);
        currentEditor?.editorConfig?.panelType =
            EditorConfig.EditorPanelType.DEFAULT
        if (!viewModel.isSmartFit()) {
            currentEditor.exitEditState()
        }
        mCropPainterUIDelegate.resetCropLayout()
    }

    override fun initDelegate(delegateManager: DelegateManager) {
        super.initDelegate(delegateManager)
        // Registers every delegate in this order; each one is created here on first access.
        delegateManager.A(mTopBarUIDelegate)
        delegateManager.A(mCropPainterUIDelegate)
        delegateManager.A(mRotateHintUIDelegate)
        delegateManager.A(mBottomToolsUIDelegate)
        delegateManager.A(mPreSettingSizeUIDelegate)
        delegateManager.A(mCropSmartSwitchDelegate)
        delegateManager.A(mCoverUIDelegate)
        delegateManager.A(mSizeChange)
    }

    override fun createViewModel(): SizePainterViewModel? {
        // When the base returns null, nothing is configured and null is returned; otherwise the
        // crop and state managers get the same save/restore manager.
        return (super.createViewModel() as SizePainterViewModel?)?.also {
            it.setSaveRestoreManager(mSaveRestoreManager)
            it.setCropManager(CropManager(this.editorManager, mSaveRestoreManager))
            it.setStateManager(PainterStateManager(mSaveRestoreManager))
            it.setHost(this)
            it.setPreSettingSize(mIsPreSizeModel)
        }
    }

    override fun calculateTopBarHeight(): Int {
        return 0
    }

    /**
     * The panel saves no history and keeps at most one undo record.
     */
    override fun needSaveHistory(): Boolean {
        return false
    }

    override fun isAtMostOneUndoRecord(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * These context helpers forward to ActivityContextDelegate with this fragment.
     */
    override fun dispatchActivity(intent: Intent?) = ActivityContextDelegate.dispatchActivity(this, intent)

    override fun dispatchActivity(clazz: Class<*>?) = ActivityContextDelegate.dispatchActivity(this, clazz)

    override fun getAppColor(@ColorRes resId: Int): Int = ActivityContextDelegate.getAppColor(this, resId)

    override fun getAppDimension(@DimenRes resId: Int): Float = ActivityContextDelegate.getAppDimension(this, resId)

    override fun getAppDimensionPixelOffset(@DimenRes resId: Int): Float = ActivityContextDelegate.getAppDimensionPixelOffset(this, resId)

    override fun getAppDimensionPixelSize(@DimenRes resId: Int): Int = ActivityContextDelegate.getAppDimensionPixelSize(this, resId)

    override fun getAppDrawable(@DrawableRes resId: Int): Drawable? = ActivityContextDelegate.getAppDrawable(this, resId)

    override fun getAppString(@StringRes resId: Int): String? = ActivityContextDelegate.getAppString(this, resId)

    override fun showToast(text: String?) = ActivityContextDelegate.showToast(this, text)

    override fun showToast(@StringRes resId: Int) = ActivityContextDelegate.showToast(this, resId)


    override fun runSafely(runnable: Runnable?): Boolean = ActivityContextDelegate.runSafely(this, runnable)
    override fun onRunnableError(e: Exception?) = ActivityContextDelegate.onRunnableError(this, e)
    /**
     * Clicks on the painter are ignored in this panel.
     */
    override fun onClickPainter(clickType: Int, xInView: Float, yInView: Float, rawX: Float, rawY: Float) {
    }
}
