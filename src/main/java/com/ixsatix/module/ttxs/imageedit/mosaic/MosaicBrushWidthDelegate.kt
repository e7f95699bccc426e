/*
 * Connects the brush size seek bar to the mosaic editor. While dragging, a selected brush path has
 * its stroke width updated live at the element's global scale. Otherwise a preview circle shows
 * the width scaled by the edit view's layout scale. On release the editor is notified only for a
 * brush path, the preview is hidden and the chosen value is tracked. initView binds the listener,
 * and initBrushSize loads the stored progress.
 */
package com.ixsatix.module.ttxs.imageedit.mosaic

import android.view.View
import android.widget.SeekBar
import com.ixsatix.foundations.framework.lifecycle.delegate.UIDelegate
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils
import com.ixsatix.module.ttxs.imageedit.util.StrokeWidthUtils
import com.ixsatix.module.ttxs.imageedit.view.GDProgressSeekView
import com.ixsatix.painter.editor.PainterEditor

/**
 * 画笔宽度：
 * 负责拖动过程中的预览圆、选中态联动、以及松手后的图层通知。
 */
class MosaicBrushWidthDelegate(
    private val fragment: MosaicMenuFragment,
    viewModel: MosaicMenuView
) : UIDelegate<MosaicMenuView>(fragment, viewModel) {
    private val binding by lazy { viewModel.getBinding() }
    /**
     * Computed once on first access, so later size changes of the preview view are not picked up.
     */
    private val mBrushWidthPreviewCircleX: Float by lazy {
        binding.cvBrushWidthPreview.width / 2f
    }
    /**
     * Midpoint between the top bar's bottom and the brush panel's bottom, measured from the top
     * bar's bottom. Example: top bar at y=0 with height 100 gives 100; panel at y=1500 with height
     * 200 gives (1700 - 100) / 2 = 800.
     */
    private val mBrushWidthPreviewCircleY: Float by lazy {
        val position = IntArray(2)
        binding.flTopBar.getLocationOnScreen(position)
        val topBarBottom = position[1] + binding.flTopBar.height
        binding.flBrushSize.getLocationOnScreen(position)
        (position[1] + binding.flBrushSize.height - topBarBottom) / 2f
    }

    /**
     * Converts progress at scale 1, then multiplies by the layout scale so the circle matches the
     * on-screen stroke. The scale falls back to 1 without an edit view. Example: 20 px at scale
     * 1.5 gives 30.
     */
    private fun applyBrushWidth(progress: Int) {
        val strokeWidth = StrokeWidthUtils.toStrokeWidthPx(progress, 1f)
        val scale = getCurrentEditor().editView?.getElementLayoutScale() ?: 1f
        binding.cvBrushWidthPreview.applySize((strokeWidth * scale).toInt())
    }

    private fun getPreviewCircleX(): Float {
        return mBrushWidthPreviewCircleX
    }

    private fun getPreviewCircleY(): Float {
        return mBrushWidthPreviewCircleY
    }

    private fun isBrushPathSelectedNow(): Boolean {
        return getCurrentEditor().mosaicElement?.selectedPath?.isBrushType == true
    }

    private fun getCurrentEditor(): PainterEditor {
        return this.fragment.currentEditor
    }

    private fun bindBrushSeekBar() {
        binding.svBrushSize.setTitleVisible(true)
        binding.svBrushSize.setListener(object : GDProgressSeekView.GDProgressSeekListener {
            override fun onSeekStart(seekBar: SeekBar) {
                binding.cvBrushWidthPreview.circleX = getPreviewCircleX()
                binding.cvBrushWidthPreview.circleY = getPreviewCircleY()
                // The preview appears only when no brush path is selected; a selected path shows
                // the change itself.
                if (!isBrushPathSelectedNow()) {
                    applyBrushWidth(seekBar.progress)
                    binding.cvBrushWidthPreview.visibility = View.VISIBLE
                }
            }

            override fun onProgressChanged2(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.svBrushSize.setRightText(progress.toString())
                val mosaicElement = getCurrentEditor().mosaicElement
                if (isBrushPathSelectedNow()) {
                    // Uses the element's globalScale, not the view layout scale used by the
                    // preview.
                    val newWidth = StrokeWidthUtils.toStrokeWidthPx(progress, mosaicElement?.globalScale ?: 1f)
                    mosaicElement?.selectedPath?.strokeWidth = newWidth
                    // Only the element redraws during the drag. editor.notifyChanged waits until
                    // onSeekStop.
                    mosaicElement?.notifyOnUpdate()
                } else {
                    applyBrushWidth(progress)
                }
            }

            override fun onSeekStop(seekBar: SeekBar) {
                val selectedPath = getCurrentEditor().mosaicElement?.selectedPath
                // Only a brush path's width was changed, so only then is the editor notified.
                if (selectedPath?.isBrushType == true) {
                    getCurrentEditor().notifyChanged()
                }
                binding.cvBrushWidthPreview.visibility = View.INVISIBLE
                ImageMarkStatisticUtils.trackMosaicStyleSwitch(
                    "choose_weight_style",
                    seekBar.progress.toString()
                )
            }
        })
    }

    fun setBrushSizeProgress(newProgress: Int) {
        binding.svBrushSize.progress = newProgress
    }

    fun setBrushPanelVisibility(visibility: Int) {
        binding.flBrushSize.visibility = visibility
        binding.svBrushSize.visibility = visibility
        // The style shadow is shown exactly when the brush panel is not visible.
        binding.vMosaicStyleShadow.visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    override fun initView() {
        super.initView()
        bindBrushSeekBar()
    }

    fun initBrushSize() {
        binding.svBrushSize.progress = MosaicSettings.getStrokeProgress()
        binding.svBrushSize.setRightText(binding.svBrushSize.progress.toString())
    }

    fun getBrushSizeProgress(): Int {
        return binding.svBrushSize.progress
    }
}
