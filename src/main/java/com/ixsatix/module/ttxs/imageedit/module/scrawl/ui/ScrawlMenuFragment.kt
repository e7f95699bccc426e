/*
 * Draw-mode scrawl panel that supports single mode only. It hides the shared top bar while active
 * and restores it on finish. It reports a bottom bar height without the scrawl menu part, and a
 * panel height that depends on whether the style panel is showing. A back press undoes the drawing
 * steps before the base handling.
 */
package com.ixsatix.module.ttxs.imageedit.module.scrawl.ui

import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.module.ttxs.photoedit.R
import kotlin.jvm.JvmStatic

class ScrawlMenuFragment : BaseScrawlPanelFragment() {

    /**
     * 是否只支持单个模式的编辑
     */
    override fun isOnlySupportSingleMode(): Boolean {
        return true
    }

    override fun isDrawTypeMenu(): Boolean {
        return true;
    }

    /**
     * Only the home bottom bar height, leaving out the scrawl menu height that the base adds.
     */
    override fun calculateBottomBarHeight(): Int {
        val context = IxsatixApplication.getContext()
        return context.resources.getDimensionPixelSize(R.dimen.photo_edit_image_mark_home_bottom_bar_height)
    }

    /**
     * While the style panel shows, the base height applies; otherwise the height is the function
     * bar plus the undo/redo bar.
     */
    override fun getVisiblePanelHeight(): Int {
        return if(mStyleUIDelegate.isStylePanelVisible()) {
            super.getVisiblePanelHeight()
        } else {
            getAppDimensionPixelSize(R.dimen.photo_edit_function_bottom_bar_height) +
                getAppDimensionPixelSize(R.dimen.photo_edit_image_mark_undo_redo_bar)
        }
    }

    override fun onEnter() {
        super.onEnter()
        mTopBarUIDelegate.hideTopBar()
    }

    override fun onFinish(onlyAnimation: Boolean) {
        super.onFinish(onlyAnimation)
        // Posts the path event after the base finish, then brings back the top bar hidden in
        // onEnter.
        model.pathEvent.postEvent()
        mTopBarUIDelegate.showTopBar()
    }

    override fun onClickPainter(
        clickType: Int,
        xInView: Float,
        yInView: Float,
        x: Float,
        y: Float
    ) {
        // Any painter click copies the editor's selected element, which may be null, into the live
        // data and closes the style panel.
        model.currentElementLiveData.value = currentEditor.selectedElement
        mStyleAnimDelegate.hideStylePanel()
    }

    override fun onBackPressed(): Boolean {
        // Steps are undone first; the result returned is still the base class's.
        stepsUndo()
        return super.onBackPressed()
    }

    override fun initArguments() {
        super.initArguments()
    }

    companion object {
        const val OPEN_TAG = "OPEN_TAG"

        @JvmStatic
        fun newInstance(): ScrawlMenuFragment {
            return ScrawlMenuFragment()
        }
    }
}
