/*
 * Binds the mosaic brush-size slider. Dragging either resizes the selected brush path live or,
 * when no brush path is selected, updates a preview circle. When dragging stops, an edited brush
 * path is committed and the preview is hidden. Other classes read and set the slider progress,
 * restore it from MosaicSpUtils, and toggle the brush panel together with its shadow view.
 */
package com.ixsatix.module.ttxs.imageedit.mosaic.delegate

import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.ixsatix.module.photo.platform.basic.ui.delegate.PhotoUIViewBindingDelegate
import com.ixsatix.module.ttxs.imageedit.mosaic.MosaicMenuFragment
import com.ixsatix.module.ttxs.imageedit.mosaic.MosaicMenuViewModel
import com.ixsatix.module.ttxs.imageedit.mosaic.MosaicSpUtils
import com.ixsatix.module.ttxs.imageedit.util.BrushSizeUtils
import com.ixsatix.module.ttxs.imageedit.view.GDIndicatorSeekBar
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentMosaicMenuBinding
import com.ixsatix.painter.editor.PainterEditor
import com.warkiz.widget.IndicatorSeekBar

/**
 * desc:
 * 马赛克画笔宽度相关逻辑
 */
class MosaicBrushWidthDelegate(
    private val fragment: MosaicMenuFragment,
    viewModel: MosaicMenuViewModel
) : PhotoUIViewBindingDelegate<FragmentMosaicMenuBinding, MosaicMenuViewModel>(fragment, viewModel) {

    /**
     * Measured once on first access, so the preview view must already be laid out at that point.
     */
    private val brushWidthPreviewCircleX by lazy { vb.cvBrushWidthPreview.width / 2.0F }
    /**
     * Gives the midpoint of the vertical span from the top bar's bottom edge to the brush panel's
     * bottom edge, measured from the top bar's bottom. For example, a top bar at y=100 with height
     * 50 ends at 150, and a panel at y=800 with height 100 ends at 900, giving (900-150)/2 = 375.
     */
    private val brushWidthPreviewCircleY by lazy {
        val rect = IntArray(2)
        vb.flTopBar.getLocationOnScreen(rect)
        val toolbarBottom = rect[1] + vb.flTopBar.height
        vb.flBrushSize.getLocationOnScreen(rect)
        (rect[1] + vb.flBrushSize.height - toolbarBottom) / 2f
    }

    private fun getCurrentEditor(): PainterEditor = fragment.currentEditor

    private fun isBrushSelected(): Boolean {
        return getCurrentEditor().getMosaicElement()?.selectedPath?.isBrushType == true
    }

    override fun initView() {
        super.initView()
        bindBrushSizeSlider()
    }

    private fun bindBrushSizeSlider() {
        vb.svBrushSize.setTitleVisible(true)
        vb.svBrushSize.setListener(object : GDIndicatorSeekBar.SeekBarListener {
            // A selected brush path gets its stroke width from the element's globalScale, falling
            // back to 1.0, and redraws at once. Otherwise only the preview circle changes.
            override fun onSeekChanged(seekBar: IndicatorSeekBar, progress: Int, fromUser: Boolean) {
                val elementModel = getCurrentEditor().getMosaicElement()
                if (isBrushSelected()) {
                    val strokeWidth = BrushSizeUtils.progressToStrokeWidth(progress, elementModel?.globalScale ?: 1.0f)
                    elementModel?.selectedPath?.strokeWidth = strokeWidth
                    elementModel?.notifyOnUpdate()
                } else {
                    updateBrushPreview(progress)
                }
            }

            override fun onSwitchUp(v: View) {
                super.onSwitchUp(v)
            }

            override fun onSwitchDown(v: View) {
                super.onSwitchDown(v)
            }

            // The circle's centre is set from the cached values. The preview is shown only when no
            // brush path is selected.
            override fun onSeekStart(seekBar: IndicatorSeekBar) {
                vb.cvBrushWidthPreview.circleX = brushWidthPreviewCircleX
                vb.cvBrushWidthPreview.circleY = brushWidthPreviewCircleY
                if (isBrushSelected().not()) {
                    updateBrushPreview(seekBar.progress)
                    vb.cvBrushWidthPreview.isVisible = true
                }
            }

            // A commit happens only when a brush path was being edited. The preview becomes
            // INVISIBLE rather than GONE.
            override fun onSeekStop(seekBar: IndicatorSeekBar) {
                val elementModel = getCurrentEditor().getMosaicElement()
                if (elementModel?.selectedPath?.isBrushType == true) {
                    getCurrentEditor().commitElementUpdate()
                }
                vb.cvBrushWidthPreview.isInvisible = true
            }
        })
    }

    /**
     * The width is computed at scale 1.0 and then multiplied by the layout scale, so the circle
     * matches the on-screen brush size. The result is truncated to an Int.
     */
    private fun updateBrushPreview(progress: Int) {
        val brushWidth = BrushSizeUtils.progressToStrokeWidth(progress, 1.0f)
        val previewDiameter = brushWidth * (getCurrentEditor().getPainterLayout()?.elementLayoutScale ?: 1.0f)
        vb.cvBrushWidthPreview.setPreviewSize(previewDiameter.toInt())
    }

    fun getBrushProgress(): Int {
        return vb.svBrushSize.progress
    }

    fun syncBrushProgress() {
        // Restores the saved progress, which is 50 when nothing has been saved yet.
        vb.svBrushSize.setProgress(MosaicSpUtils.getStrokeProgress())
    }

    fun setBrushProgress(progress: Int) {
        vb.svBrushSize.setProgress(progress)
    }

    fun setBrushPanelVisibility(visibility: Int) {
        vb.flBrushSize.visibility = visibility
        vb.svBrushSize.visibility = visibility
        // The style shadow is always shown in the opposite state to the brush panel: GONE when the
        // panel is VISIBLE, and VISIBLE otherwise.
        vb.vMosaicStyleShadow.visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }
}
