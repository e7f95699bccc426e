/*
 * Shows and hides the scrawl style panel with a translation animation and keeps the toolbar and
 * colour menu in step with it. toggleStylePanel and hideStylePanel both go through setupAnimation,
 * which first replaces the two end-of-animation runnables and then opens or closes the panel. The
 * first open or close, tracked by isFirstShow, is applied instantly instead of animated. Closing
 * ends in onAnimationEnd, which hides the colour menu. Opening waits a fixed 200 ms before it
 * posts the layer-setting event, runs the show runnable and refreshes the menu.
 */
package com.ixsatix.module.ttxs.imageedit.module.scrawl.delegate

import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import core.image.edit.mark.scrawl.panel.shape.data.select.ShapeSelectEvent

import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.module.photo.platform.basic.ui.delegate.PhotoUIViewBindingDelegate
import com.ixsatix.module.ttxs.imageedit.module.scrawl.vm.ScrawlPanelViewModel
import com.ixsatix.module.ttxs.imageedit.util.ViewHeightAnimator
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentScrawlNewMenuBinding

class ScrawlStylePanelAnimUIDelegate(
    fragment: Fragment,
    viewModel: ScrawlPanelViewModel
) : PhotoUIViewBindingDelegate<FragmentScrawlNewMenuBinding, ScrawlPanelViewModel>(
    fragment,
    viewModel
) {

    private val animHelper = ViewHeightAnimator()

    /**
     * Panel offset in pixels, converted from 180dp in init. A closed panel sits at translationY
     * equal to this value.
     */
    private var topMenuHeight = 0

    private var collapsedHeight = 0

    /**
     * Set when a close animation starts and reset only in onAnimationEnd, so repeated close
     * requests during an animation are ignored.
     */
    private var isAnimating = false

    /**
     * 样式dialog显示停止回调
     */
    private var showAnimEndRunnable: Runnable? = null

    /**
     * 样式dialog隐藏停止回调
     */
    private var hideAnimEndRunnable: Runnable? = null

    /**
     * 是否第一次面板出现
     */
    private var isFirstShow = true

    init {
        isFirstShow = true
        topMenuHeight = DensityUtils.dp2px(appContext, 180f)
        collapsedHeight = DensityUtils.dp2px(appContext, 136f)
    }

    private fun animateClosePanel() {
        if (!isFirstShow) {
            if (!isAnimating) {
                isAnimating = true
                // post runs the animation on a later main-thread message rather than inside the
                // caller.
                vb.scrawlTopMenuStyle.post {
                    animHelper.animateClose(
                        vb.valueAnimatorLayout,
                        vb.scrawlTopMenuStyle,
                        topMenuHeight
                    ) { onAnimationEnd() }
                }
            }
            return
        }
        closePanelImmediately()
    }

    private fun closePanelImmediately() {
        isFirstShow = false
        vb.valueAnimatorLayout.translationY = 0f
        vb.valueAnimatorLayout.translationY = topMenuHeight.toFloat()
        onAnimationEnd()
    }

    private fun animateOpenPanel() {
        showTopMenu()
        // The colour menu is shown as opening starts, but it is hidden only once closing ends.
        updateColorMenuVisibility(true)
        if (!isFirstShow) {
            vb.scrawlTopMenuStyle.post {
                animHelper.animateOpen(
                    vb.valueAnimatorLayout,
                    vb.scrawlTopMenuStyle
                )
            }
        } else openPanelImmediately()
        // 动画结束后通知并刷新
        vb.scrawlTopMenuStyle.postDelayed({
            viewModel.layerSettingEvent.postEvent()
            showAnimEndRunnable?.run()
            vb.scrawlTopMenuStyle.refresh()
        }, 200L)
    }

    private fun openPanelImmediately(){
        isFirstShow = false
        vb.valueAnimatorLayout.translationY = 0f
        vb.valueAnimatorLayout.visibility = View.VISIBLE
    }

    private fun ensureLayoutVisible() {
        vb.valueAnimatorLayout.visibility = View.VISIBLE
        // Pushes the layout fully down when the top menu is hidden but the layout is partly
        // raised. For example, translationY 100 with topMenuHeight 540 becomes 540.
        if (!isTopMenuVisible
            && vb.valueAnimatorLayout.translationY < topMenuHeight.toFloat()
        ) {
            vb.valueAnimatorLayout.translationY = topMenuHeight.toFloat()
        }
    }

    private fun showTopMenu() {
        vb.scrawlTopMenuStyle.visibility = View.VISIBLE
    }

    /**
     * @param isOpenStylePanel 打开样式面板
     */
    private fun setupAnimation(isOpenStylePanel: Boolean) {
        // Republishes the current shape with needsLoad true, so the style-list delegate reselects
        // the style. This is skipped on the first open while isFillEnabled is false, and
        // isFillEnabled is then set to true for every later open.
        showAnimEndRunnable = Runnable {
            if (viewModel.isFillEnabled) {
                viewModel.editorManagerLiveData.setValue(
                    ShapeSelectEvent(
                        viewModel.getScrawlConfig().shapeType,
                        false,
                        true,
                        false
                    )
                )
            }
            viewModel.isFillEnabled = true
        }
        hideAnimEndRunnable = Runnable { updateColorMenuVisibility(false) }

        if (isOpenStylePanel) animateOpenPanel() else animateClosePanel()
    }

    private fun onAnimationEnd() {
        isAnimating = false
        hideAnimEndRunnable?.run()
    }

    private fun updateColorMenuVisibility(isVisible: Boolean) {
        // When isStyleListVisible2 is false, the toolbar and colour menu swap visibility.
        // Otherwise only colour events are posted and the toolbar is left alone.
        if (!viewModel.isStyleListVisible2) {
            if (isVisible) {
                viewModel.toolbarGoneEvent.postEvent()
                viewModel.colorVisibleEvent.postEvent()
            } else {
                viewModel.toolbarVisibleEvent.postEvent()
                viewModel.colorGoneEvent.postEvent()
            }
        } else {
            if (isVisible) viewModel.colorVisibleEvent.postEvent() else viewModel.colorGoneEvent.postEvent()
        }
    }

    override fun bindEvents() {
        super.bindEvents()
        // Every styleIdEvent makes the container visible again and corrects its offset.
        viewModel.styleIdEvent.observe(theFragment, Observer<Boolean> {
            ensureLayoutVisible()
        })
    }

    override val isTopMenuVisible: Boolean
        get() = vb.scrawlTopMenuStyle.visibility == View.VISIBLE

    fun hideStylePanel() {
        if (isTopMenuVisible) {
            setupAnimation(false)
        }
    }

    fun toggleStylePanel() {
        // Opens or closes depending on the top menu's current visibility, whereas hideStylePanel
        // acts only when the menu is visible.
        setupAnimation(!isTopMenuVisible)
    }

}
