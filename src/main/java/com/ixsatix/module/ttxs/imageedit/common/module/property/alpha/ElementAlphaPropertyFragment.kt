/*
 * Shows a slider that edits the opacity of the element being edited; when a background is
 * selected, the slider works on that background's inner image element instead. On entering the
 * panel, a clone of the target element is kept so that needSaveHistory can later compare opacity
 * against it. setupViews wires the slider and the bottom bar, and setupData then moves the slider
 * to match the element's current alpha. Dragging the slider writes alpha live. Releasing it ends
 * the edit, reports statistics, records element history and refreshes the background when one is
 * being edited.
 */
package com.ixsatix.module.ttxs.imageedit.common.module.property.alpha

import android.view.View

import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.module.photo.crop.rotate.ImageMarkFunctionBarView
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView
import com.ixsatix.module.ttxs.imageedit.common.module.property.mvp.CommonPropertyFragment
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils
import com.ixsatix.module.ttxs.imageedit.view.MarkSeekBar
import com.ixsatix.module.ttxs.imageedit.view.MarkSeekBarLayout
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.model.BackgroundElementModel
import com.ixsatix.painter.editor.element.background.BackgroundHelper
import com.ixsatix.painter.editor.extension.history.EditorHistoryManager

import kotlin.jvm.JvmStatic

/**
 * 图层透明度属性面板
 */
class ElementAlphaPropertyFragment :
    CommonPropertyFragment<PhotoEditView, CommonPropertyFragment.Presenter<PhotoEditView>>(),
    PhotoEditView {

    /**
     * 进入图层透明度编辑面板前选中的图层备份
     */
    private var mEnterElement: BaseElement? = null

    private var mSeekBar: MarkSeekBar? = null

    private var mSeekBarLayout: MarkSeekBarLayout? = null

    /**
     * Returns the image element inside a background model, so the slider, the entry clone and the
     * opacity comparison all act on that image and not on its wrapper. Any other selection falls
     * back to the parent's choice.
     */
    override fun getCurrentEditTopElement(): BaseElement? {
        val element = currentEditor.getCurrentElement()
        return if (element is BackgroundElementModel) {
            element.imageElement
        } else {
            super.getCurrentEditTopElement()
        }
    }

    /**
     * Checks the editor's raw current element, not the redirected top element, so background-only
     * handling still triggers while the slider edits the inner image.
     */
    private fun currentEditElementIsBackground(): Boolean {
        return currentEditor.getCurrentElement() is BackgroundElementModel
    }

    private fun initAlphaSeekBar(rootView: View) {
        mSeekBarLayout = rootView.findViewById(R.id.sbl_mark_alpha)
        // The view must exist in the inflated layout; the `!!` throws if it is missing.
        val seekBarLayout = mSeekBarLayout!!
        mSeekBar = seekBarLayout.getSeekBar()
        seekBarLayout.getSeekBar().setOnSeekBarChangeListener(object : MarkSeekBar.OnSeekBarChangeListener {
            // fromUser is never checked, so every progress change the bar reports updates both the
            // label and the element's alpha, including changes made by setProgressValue.
            private fun applyProgress(progress: Int) {
                seekBarLayout.getTvProgress().text = AlphaValueConverter.toDisplayValue(progress).toString()
                currentEditTopElement?.alpha = AlphaValueConverter.toAlpha(progress)
            }

            override fun onProgressChanged(
                seekBar: MarkSeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                applyProgress(progress)
            }

            // The statistics report and history record run only when an element is being edited
            // and the activity callback is set. The history record also needs editorManager. The
            // background refresh runs in every case.
            override fun onStopTrackingTouch(seekBar: MarkSeekBar) {
                currentEditor.onEditFinished()
                currentEditTopElement?.let {
                    mActivityCallback?.let { callback ->
                        ImageMarkStatisticUtils.reportElementEdit(
                            "transparent",
                            ImageMarkStatisticUtils.getElementType(it),
                            callback.getStatisticSource()
                        )
                        editorManager?.let { manager ->
                            EditorHistoryManager.recordElement(manager, it)
                        }
                    }
                }
                if (currentEditElementIsBackground()) {
                    BackgroundHelper.updateBackground(currentEditor)
                }
            }
        })
    }

    private fun initBottomBar(rootView: View) {
        val bottomBar: ImageMarkFunctionBarView =
            rootView.findViewById(R.id.v_photo_edit_alpha_bottom)
        // Cancel goes through the fragment's back handling, while confirm calls finish directly.
        bottomBar.setOnCancelListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })
        bottomBar.setOnConfirmListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
    }

    /**
     * 设置进度条当前进度
     */
    private fun setProgressValue() {
        // With no element being edited, the slider keeps whatever progress it already had.
        currentEditTopElement?.let {
            mSeekBar?.progress = AlphaValueConverter.toProgress(it.alpha)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_element_alpha_property

    override fun getPanelViewId(): Int = R.id.ll_photo_edit_element_alpha_root

    override fun calculateBottomBarHeight(): Int {
        // Panel height is the sum of the alpha panel dimension and the bottom bar dimension, both
        // read from application resources.
        val resources = IxsatixApplication.getContext().resources
        /* 透明度面板高度加上底部栏高度 */
        return resources.getDimensionPixelSize(R.dimen.mark_element_alpha_panel_height) +
            resources.getDimensionPixelSize(R.dimen.photo_edit_function_bottom_bar_without_icon_height)
    }

    /**
     * 透明度发生变化时才需要保存历史记录
     *
     * @return true表示透明度已改变
     */
    override fun needSaveHistory(): Boolean {
        // Without a snapshot from onEnter there is nothing to compare against, so no history is
        // saved.
        if (mEnterElement == null) {
            return false
        }
        var isAlphaChanged = false
        // Returns false when no element is being edited. Otherwise it compares the opacity of the
        // entry snapshot with that of the current top element.
        currentEditTopElement?.let {
            isAlphaChanged =
                mEnterElement == null || mEnterElement!!.opacity != it.opacity
        }
        return isAlphaChanged
    }

    override fun onEnter() {
        super.onEnter()
        // The clone is taken after super.onEnter and before any slider edits, so it holds the
        // opacity from the moment the panel opened.
        currentEditTopElement?.let {
            mEnterElement = it.clone()
        }
    }

    /**
     * 编辑背景时只保存当前编辑器的历史记录
     */
    override fun saveAllEditorHistory() {
        // For a background, only the current editor saves history, not every editor as the parent
        // does.
        if (currentEditElementIsBackground()) {
            currentEditor.saveHistory()
        } else {
            super.saveAllEditorHistory()
        }
    }

    override fun setupData() {
        super.setupData()
        // setProgressValue writes to mSeekBar, which setupViews assigns; if the bar is still null,
        // nothing is set.
        setProgressValue()
    }

    override fun setupViews(rootView: View) {
        super.setupViews(rootView)
        // The bottom bar is wired before the slider, and the slider initialisation also stores
        // mSeekBar for later progress updates.
        initBottomBar(rootView)
        initAlphaSeekBar(rootView)
    }

    /**
     * 最多只保留一条撤销记录
     *
     * @return true if at most has one undo record
     */
    override fun isAtMostOneUndoRecord(): Boolean = true

    companion object {

        @JvmStatic
        fun newInstance(): ElementAlphaPropertyFragment {
            return ElementAlphaPropertyFragment()
        }
    }
}
