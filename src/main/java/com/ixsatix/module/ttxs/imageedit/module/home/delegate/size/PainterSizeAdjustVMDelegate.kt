/*
 * Opens the size-adjust panel for the current painter editor and resets the edit status view once
 * that panel closes. startSizeAdjust rejects re-entry and layouts that are not ready, then sets
 * panelOpening and binds a CropManager2. enterSizePanel switches the editor to the SIZE panel type
 * and refreshes it. After the next element draw completes, SizeAdjustOpenTask is run through
 * runDelayed. The panel animation callbacks pass the opening scale to the fragment; on exit they
 * clear panelOpening and post the view model events.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate.size

import android.animation.Animator
import android.app.Activity
import androidx.fragment.app.Fragment
import com.ixsatix.foundations.framework.activity.IxsatixActivity
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.framework.lifecycle.delegate.ViewModelDelegate
import com.ixsatix.module.photo.platform.panel.PanelAnimListener
import com.ixsatix.module.ttxs.imageedit.common.base.vm.BaseEditorViewModel
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.manager.CropManager2
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.ui.PhotoSizePainterAdjustFragment
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.core.config.EditorConfig
import com.ixsatix.painter.core.view.ElementDrawCompleteListener
import com.ixsatix.painter.editor.PainterEditor
import com.ixsatix.painter.editor.utils.size.PainterInfoHelper
import com.ixsatix.painter.editor.utils.size.PreSizeHelper

class PainterSizeAdjustVMDelegate(
    activity: Activity?, mViewModel: BaseEditorViewModel<*, *>
) : ViewModelDelegate<BaseEditorViewModel<*, *>>(activity, mViewModel), PanelAnimListener {

    /**
     * Set true when an open begins and cleared only in resetEditStatusView after the exit
     * animation; while true, startSizeAdjust refuses another open.
     */
    private var panelOpening = false
    /**
     * Makes sure breathAnimationStartEvent is posted at most once for the life of this delegate,
     * however many times the panel closes.
     */
    private var breathStarted = false
    /**
     * Read again from editorManager on every access, so it can differ between calls; that is why
     * each use goes through ?. again.
     */
    val editor: PainterEditor?
        get() = viewModel.editorManager?.currentEditor

    private fun resetEditStatusView() {
        if (!breathStarted) {
            breathStarted = true
            viewModel.breathAnimationStartEvent.postEvent()
        }
        panelOpening = false
        viewModel.activeEditor?.painterLayout?.editStatusView?.show()
    }

    /**
     * Returns true only when the open task was scheduled. It returns false while already opening,
     * when there is no editor, or when the layout reports not ready. Batch mode still opens the
     * panel, after showing a toast.
     */
    fun startSizeAdjust(isBatchMode: Boolean, isPreSizeModel: Boolean): Boolean {
        if (panelOpening || editor == null) {
            return false
        }
        // The == false comparison means a null anywhere in the chain does not block; only an
        // explicit not-ready result does.
        if (editor?.painterLayout?.layoutContainerView?.isLayoutReady() == false) {
            return false
        }
        // Set before any scheduling, so a second call made while the panel is still animating in
        // is rejected.
        panelOpening = true
        if (isBatchMode) {
            ToastHelper.show(IxsatixActivity.getTopActivity(), R.string.mark_function_only_support_single_mode_toast)
        }
        editor?.let {
            val painterManager = CropManager2(it)
            painterManager.bind(it.workId, it)
            enterSizePanel(SizeAdjustOpenTask(painterManager, this, isPreSizeModel))
            return true
        }
        return false
    }

    /**
     * The listener fires once, on the next element-draw completion, and then hands the runnable to
     * runDelayed with 100. It is used twice: here to start SizeAdjustOpenTask, and inside that
     * task to show the fragment.
     */
    internal fun addRunAfterDrawListener(runnable: Runnable) {
        editor?.painterLayout?.addOnElementDrawCompleteOnceListener(object : ElementDrawCompleteListener {
            override fun onElementDrawComplete() {
                runDelayed(runnable, 100L)
            }
        })
    }

    private fun enterSizePanel(runnable: Runnable) {
        // Registered before refresh below, so the draw caused by that refresh is the one that
        // triggers it.
        addRunAfterDrawListener(runnable)
        editor?.painterInfo?.let {
            PainterInfoHelper.updateState(it, false)
        }
        editor?.editorConfig?.panelType = EditorConfig.EditorPanelType.SIZE
        editor?.refresh()
    }

    /**
     * In pre-size mode, PreSizeHelper adjusts the editor directly. Otherwise the current
     * painterInfo is handed to the manager's save. Nothing happens when there is no editor.
     */
    internal fun saveOrRestoreState(isPreSizeModel: Boolean, saveRestoreManager: CropManager2) {
        editor?.let { editor ->
            if (isPreSizeModel) {
                PreSizeHelper.applyPreSize(editor)
            } else {
                val painterInfo = editor.painterInfo
                saveRestoreManager.save(painterInfo, editor)
            }
        }
    }

    val isPanelOpening: Boolean
        get() = panelOpening


    /**
     * Reacts only to the opening animation of the size fragment and passes it the first element of
     * scaleSize.
     */
    override fun onPanelAnimStart(animation: Animator?, scaleSize: FloatArray, fragment: Fragment?, isOpenAnim: Boolean) {
        if (isOpenAnim && fragment is PhotoSizePainterAdjustFragment) {
            fragment.onOpenPanelAnimStart(scaleSize[0])
        }
    }

    /**
     * Runs only for the exit animation. It clears the opening state first, then hides the covers,
     * then tells the fragment that the exit has finished.
     */
    override fun onPanelAnimEnd(animation: Animator?, fragment: Fragment?, isEnterAnim: Boolean) {
        if (!isEnterAnim) {
            resetEditStatusView()
            viewModel.coverAllHideEvent.postEvent()
            if (fragment is PhotoSizePainterAdjustFragment) {
                fragment.exitPainterCropFinish()
            }
        }
    }

}
