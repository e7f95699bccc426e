/*
 * Manages the smart mosaic button. It shows the button once MosaicAiDetector has a result for the
 * background image's url, and on click it either adds one rectangle path per detected rect to the
 * mosaic element or removes every path flagged as AI-added. refreshAiMosaicBtn controls visibility
 * and readiness. updateAiMosaicState calls it and asks the detector to start when there is no
 * result yet. A click made before detection completes shows a loading dialog, and the next refresh
 * that sees a complete result dismisses the dialog and performs the toggle. The button's selected
 * state decides whether a click adds or removes.
 */
package com.ixsatix.module.ttxs.imageedit.mosaic

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.RectF
import android.view.View
import com.ixsatix.foundations.framework.lifecycle.delegate.UIDelegate
import com.ixsatix.foundations.uikit.dialog.LoadingDialog
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkAnalyticUtils
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.core.model.MosaicElementPath
import com.ixsatix.painter.editor.PainterEditor

/**
 * 智能马赛克：
 * 负责智能按钮的展示、识别结果处理、点击添加或移除马赛克矩形路径以及埋点。
 */
class MosaicAiDelegate(
    private val fragment: MosaicMenuFragment,
    viewModel: MosaicMenuView
) : UIDelegate<MosaicMenuView>(fragment, viewModel) {
    private val binding by lazy { viewModel.getBinding() }
    private var loadingDialog: LoadingDialog? = null
    private val mAiBtnGuideDelegate: MosaicAiGuide by lazy { MosaicAiGuide() }
    /**
     * Snapshot taken in updateAiMosaicState of whether the button was visible and selected.
     * trackAiMosaicClick compares against it so that only a change from unselected to selected is
     * reported.
     */
    private var aiMosaicSelected = false
    /**
     * Makes the entrance animation and guide run once, until resetAiMosaicBtn clears the flag.
     */
    private var aiBtnGuideShown = false
    /**
     * Limits the exposure event to once per reset.
     */
    private var aiBtnVisibilityRecorded = false

    /**
     * Returns silently when there is no mosaic element, no background, no result, or a null or
     * empty rect list. Each rect becomes a "mosaicRect" path flagged isAiAdded, which is how
     * removeAiMosaicPaths later finds exactly these paths. Listeners are notified once, after all
     * paths are added.
     */
    private fun addAiMosaicPaths(editor: PainterEditor) {
        val model = editor.mosaicElement ?: return
        val backgroundElement = editor.backgroundElement ?: return
        val result = MosaicAiDetector.getResult(backgroundElement.url) ?: return
        val rectList = result.rectList ?: return
        if (rectList.isEmpty()) return
        for (rect in rectList) {
            val path = MosaicElementPath().apply {
                type = "mosaicRect"
                // A new RectF is built, so the path does not share the detector's rect object.
                rectF = RectF(rect)
                isAiAdded = true
            }
            // The transformed path is built at the element's current globalScale before the path
            // joins the list.
            path.buildTransformSvgPath(model.globalScale)
            model.paths.add(path)
        }
        model.notifyOnUpdate()
        editor.notifyChanged()
    }

    /**
     * Removes only paths with isAiAdded set, so paths without the flag stay. Removal goes through
     * the iterator to avoid a ConcurrentModificationException. Nothing is notified when no path
     * matched.
     */
    private fun removeAiMosaicPaths(editor: PainterEditor) {
        val model = editor.mosaicElement ?: return
        val iterator = model.paths.iterator()
        var hasRemoved = false
        while (iterator.hasNext()) {
            if (iterator.next().isAiAdded) {
                iterator.remove()
                hasRemoved = true
            }
        }
        if (hasRemoved) {
            model.notifyOnUpdate()
            editor.notifyChanged()
        }
    }

    private fun showAiBtnGuide(btnView: View) {
        // No guide is shown while the fragment is finishing.
        if (this.fragment.isFinishing) return
        getAiBtnGuideDialog().show(btnView)
    }

    private fun showAiMosaicBtn(aiBtn: View) {
        // The exposure event fires only when a hidden, unselected button becomes visible and it
        // has not yet been recorded since the last reset.
        if (aiBtn.visibility != View.VISIBLE && !aiBtn.isSelected && !aiBtnVisibilityRecorded) {
            aiBtnVisibilityRecorded = true
            ImageMarkAnalyticUtils.trackFunTabExpose()
        }
        aiBtn.visibility = View.VISIBLE
        if (aiBtnGuideShown) return
        aiBtnGuideShown = true
        // Entrance: alpha 0 and scale 0.5 grow to scale 1.05 over 300 ms, then settle to 1.0 over
        // 150 ms, then the guide appears.
        aiBtn.alpha = 0.0f
        aiBtn.scaleX = 0.5f
        aiBtn.scaleY = 0.5f
        aiBtn.animate()
            .scaleX(1.05f)
            .scaleY(1.05f)
            .alpha(1.0f)
            .setDuration(300L)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    aiBtn.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(150L)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animator: Animator) {
                                // ViewPropertyAnimator keeps its listener for later animations on
                                // this view, such as the fade in fadeAiMosaicBtn. Clearing it
                                // stops the guide from showing again.
                                aiBtn.animate().setListener(null)
                                showAiBtnGuide(aiBtn)
                            }
                        }).start()
                }
            })
            .start()
    }

    /**
     * Always the same lazily created instance, so dismiss closes the guide that show opened.
     */
    private fun getAiBtnGuideDialog(): MosaicAiGuide {
        return mAiBtnGuideDelegate
    }

    private fun showLoadingDialog() {
        // A single dialog is created on first need and reused. Calling this while it is already
        // showing does nothing.
        if (loadingDialog?.isShowing == true) return
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this.fragment.context, R.string.mark_recognize_loading, 0)
        }
        loadingDialog?.show()
    }

    private fun dismissLoadingDialog() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    /**
     * The current selected state picks removal or addition, and the state is then flipped. The
     * style menu and guide are closed afterwards.
     */
    private fun toggleAiMosaic() {
        val aiBtn = binding.llAiMosaic
        val isSelected = aiBtn.isSelected
        val currentEditor = getCurrentEditor()
        if (isSelected) {
            removeAiMosaicPaths(currentEditor)
        } else {
            addAiMosaicPaths(currentEditor)
        }
        aiBtn.isSelected = !aiBtn.isSelected
        viewModel.closeStyleMenu()
        dismissAiBtnGuide()
    }

    private fun getCurrentEditor(): PainterEditor {
        return fragment.currentEditor
    }

    /**
     * 仅在智能按钮可见时，以渐变动画显示或隐藏它。
     */
    fun fadeAiMosaicBtn(visible: Boolean) {
        val aiBtn = binding.llAiMosaic
        // Only alpha changes; visibility stays VISIBLE, so a faded-out button can be faded back
        // in.
        if (aiBtn.visibility == View.VISIBLE) {
            aiBtn.animate().alpha(if (visible) 1.0f else 0.0f).setDuration(150L).start()
        }
    }

    /**
     * 绑定智能按钮点击逻辑。
     * 识别尚未完成时显示加载框，否则切换智能马赛克的添加与移除。
     */
    fun setupClickListener() {
        binding.llAiMosaic.setOnClickListener {
            // canMosaic mirrors result.complete, as set in refreshAiMosaicBtn.
            if (!binding.llAiMosaic.canMosaic) {
                showLoadingDialog()
            } else {
                toggleAiMosaic()
            }
        }
    }

    fun trackAiMosaicClick() {
        // Reports a click only when the button is selected now but was not selected at the last
        // updateAiMosaicState.
        if (!aiMosaicSelected && binding.llAiMosaic.isSelected) {
            ImageMarkAnalyticUtils.onAiMosaicBtnClick()
        }
    }

    fun syncAiMosaicSelected() {
        binding.llAiMosaic.isSelected = getCurrentEditor().hasMosaicPaths()
    }

    /**
     * The button stays hidden until a result exists. In that case detection is requested with the
     * background's url and size, and a later refresh picks up the result.
     */
    fun updateAiMosaicState() {
        val isVisible = refreshAiMosaicBtn()
        aiMosaicSelected = binding.llAiMosaic.run { visibility == View.VISIBLE && isSelected }
        if (!isVisible) {
            getCurrentEditor().backgroundElement?.apply {
                MosaicAiDetector.requestDetect(url, width, height)
            }
        }
    }

    fun dismissAiBtnGuide() {
        getAiBtnGuideDialog().dismiss()
    }

    /**
     * Clearing both flags lets the next showing replay the animation and send the exposure event
     * again.
     */
    fun resetAiMosaicBtn() {
        aiBtnVisibilityRecorded = false
        aiBtnGuideShown = false
        binding.llAiMosaic.visibility = View.GONE
        dismissAiBtnGuide()
    }

    /**
     * Hides the button and returns false when there is no background or no detector result.
     * Otherwise it syncs the selected state, shows the button and returns true.
     */
    fun refreshAiMosaicBtn(): Boolean {
        val currentEditor = getCurrentEditor()
        val backgroundElement = currentEditor.backgroundElement
        if (backgroundElement == null) {
            binding.llAiMosaic.visibility = View.GONE
            return false
        }
        val result = MosaicAiDetector.getResult(backgroundElement.url)
        if (result == null) {
            binding.llAiMosaic.visibility = View.GONE
            return false
        }
        syncAiMosaicSelected()
        showAiMosaicBtn(binding.llAiMosaic)
        binding.llAiMosaic.canMosaic = result.complete
        // A loading dialog that is still showing means the user clicked during detection.
        // Completion finishes that click here.
        if (result.complete && loadingDialog?.isShowing == true) {
            dismissLoadingDialog()
            toggleAiMosaic()
        }
        return true
    }
}
