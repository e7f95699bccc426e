/*
 * Drives the AI mosaic button in the mosaic menu. It shows the button only when the editor has a
 * background image and mosaic paths, and applies or clears the AI mosaic when the button is
 * tapped. recognizeCurrentImage first refreshes the button from a cached recognition result. Only
 * when there is no cached result does it start recognition for the image URL. A tap that comes
 * before the result shows a loading dialog, and a later refreshAiMosaicButton call that finds a
 * usable result closes the dialog and applies the mosaic.
 */
package com.ixsatix.module.ttxs.imageedit.mosaic.delegate

import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.core.view.isVisible
import com.ixsatix.foundations.uikit.dialog.LoadingDialog
import com.ixsatix.module.photo.platform.basic.ui.delegate.PhotoUIViewBindingDelegate
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkAnalyticUtils
import com.ixsatix.module.ttxs.imageedit.mosaic.MosaicAiRecognizeManager
import com.ixsatix.module.ttxs.imageedit.mosaic.MosaicAiUtils
import com.ixsatix.module.ttxs.imageedit.mosaic.MosaicMenuFragment
import com.ixsatix.module.ttxs.imageedit.mosaic.MosaicMenuViewModel
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentMosaicMenuBinding
import com.ixsatix.painter.editor.PainterEditor

/**
 * desc:
 * AI 马赛克按钮相关逻辑
 */
class MosaicAiDelegate(
    private val fragment: MosaicMenuFragment,
    viewModel: MosaicMenuViewModel
) : PhotoUIViewBindingDelegate<FragmentMosaicMenuBinding, MosaicMenuViewModel>(fragment, viewModel) {

    /**
     * Limits the show report to one per resetAiMosaicButton cycle.
     */
    private var showReported = false
    /**
     * Ensures the pop-in animation runs only once per reset cycle.
     */
    private var buttonAnimated = false
    /**
     * The button's selected state, captured at the last recognizeCurrentImage call, used by
     * reportAiMosaicClick.
     */
    private var aiMosaicSelected = false
    private var loadingDialog: LoadingDialog? = null

    /**
     * The dialog is created lazily and reused. A call made while it is already showing does
     * nothing.
     */
    private fun showLoadingDialog() {
        if (loadingDialog?.isShowing == true) return
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(fragment.context, R.string.mark_recognize_loading, 0)
        }
        loadingDialog?.show()
    }

    private fun dismissLoadingDialog() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    private fun getCurrentEditor(): PainterEditor = fragment.currentEditor

    private fun hasNoMosaicPaths(): Boolean {
        val mosaicPaths = MosaicAiUtils.getMosaicPaths(getCurrentEditor())
        return mosaicPaths == null || mosaicPaths.isEmpty()
    }

    /**
     * Uses the button's selected state to decide between clearing and applying, then flips that
     * state and closes the style menu.
     */
    private fun toggleAiMosaic() {
        val binding = vb
        val selected = binding.llAiMosaic.isSelected
        val editor = getCurrentEditor()
        val mosaicMenuViewModel = viewModel
        if (selected) {
            MosaicAiUtils.clearAiMosaic(editor)
        } else {
            MosaicAiUtils.applyAiMosaic(editor)
        }
        binding.llAiMosaic.isSelected = !binding.llAiMosaic.isSelected
        mosaicMenuViewModel.closeStyleMenu()
    }

    /**
     * Reports only when the button has become selected since the state was captured in
     * recognizeCurrentImage.
     */
    fun reportAiMosaicClick() {
        if (!aiMosaicSelected && vb.llAiMosaic.isSelected) {
            ImageMarkAnalyticUtils.onAiMosaicBtnClick()
        }
    }

    fun recognizeCurrentImage() {
        // Returns true when a cached result exists, in which case recognition is skipped.
        val reused = refreshAiMosaicButton()
        val binding = vb
        aiMosaicSelected = binding.llAiMosaic.isVisible && binding.llAiMosaic.isSelected
        if (!reused) {
            getCurrentEditor().getBackgroundElement()?.imageElement?.let { imageElement ->
                MosaicAiRecognizeManager
                    .recognize(imageElement.url, imageElement.naturalWidth, imageElement.naturalHeight)
            }
        }
    }

    fun bindClickListener() {
        vb.llAiMosaic.setOnClickListener {
            // While no result is known yet, the tap only shows the loading dialog. The toggle
            // is then left to refreshAiMosaicButton.
            if (!vb.llAiMosaic.canMosaic) {
                val imageElement = getCurrentEditor().getBackgroundElement()?.imageElement
                if (imageElement != null && MosaicAiRecognizeManager.getResult(imageElement.url) == null) {
                    showLoadingDialog()
                }
                return@setOnClickListener
            }
            toggleAiMosaic()
        }
    }

    fun resetAiMosaicButton() {
        showReported = false
        buttonAnimated = false
        vb.llAiMosaic.isVisible = false
    }

    fun syncAiMosaicSelected() {
        vb.llAiMosaic.isSelected = getCurrentEditor().isAiMosaicApplied()
    }

    /**
     * Hides the button and returns false when there is no background image or there are no mosaic
     * paths. Returns false with no change when no cached result exists yet.
     */
    fun refreshAiMosaicButton(): Boolean {
        val imageElement = getCurrentEditor().getBackgroundElement()?.imageElement
        if (imageElement == null) {
            vb.llAiMosaic.isVisible = false
            return false
        }
        if (hasNoMosaicPaths()) {
            vb.llAiMosaic.isVisible = false
            return false
        }
        val recognizeResult = MosaicAiRecognizeManager.getResult(imageElement.url)
        if (recognizeResult != null) {
            syncAiMosaicSelected()
            showAiMosaicBtn(vb.llAiMosaic)
            vb.llAiMosaic.canMosaic = recognizeResult.canMosaic
            // A dialog still showing here means the user tapped before the result arrived, so it is
            // closed and, when the result allows mosaic, that pending tap is carried out now.
            if (loadingDialog?.isShowing == true) {
                dismissLoadingDialog()
                if (recognizeResult.canMosaic) toggleAiMosaic()
            }
            return true
        }
        return false
    }

    /**
     * The show event is reported only if the button was hidden and unselected before this call.
     */
    private fun showAiMosaicBtn(btnView: View) {
        if (btnView.isVisible.not() && btnView.isSelected.not() && showReported.not()) {
            showReported = true
            ImageMarkAnalyticUtils.reportAiMosaicShow()
        }
        btnView.isVisible = true
        if (buttonAnimated) return
        buttonAnimated = true
        btnView.alpha = 0F
        btnView.scaleX = 0.5f
        btnView.scaleY = 0.5f
        // The button pops from half size and zero alpha to 1.05 over 300 ms, then the listener
        // settles it back to 1.0.
        btnView.animate().scaleX(1.05F).scaleY(1.05F).alpha(1.0f).setDuration(300).setListener(ScaleBackAnimatorListener(btnView)).start()
    }

    /**
     * Changes only alpha, never visibility, and does nothing while the button is hidden.
     */
    fun fadeAiMosaicButton(show: Boolean) {
        val binding = vb
        if (binding.llAiMosaic.isVisible) {
            binding.llAiMosaic.animate().alpha(if (show) 1.0f else 0.0f).setDuration(150).start()
        }
    }

    /**
     * After the 150 ms scale-back, it removes the listener from the view's animator. Without that,
     * later animate() calls on the view, such as the alpha fade, would rerun the scale-back.
     */
    class ScaleBackAnimatorListener(private val view: View) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: android.animation.Animator) {
            view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    view.animate().setListener(null)
                }
            }).start()
        }
    }
}
