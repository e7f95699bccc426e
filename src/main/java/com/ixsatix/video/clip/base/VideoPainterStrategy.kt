/*
 * Tells the painter editor which video-editor elements take part in marking, alignment and canvas
 * bounds, using the EditViewModel's coats and timeline. One type filter, isPaintableElement,
 * excludes audio, bounder, background and zoom elements from every decision. The paint list also
 * drops background and effect coats, coats not covering the current time, and the selected
 * element. Rail lookup goes to a single lazily built MarkPainterStrategy, and canvas rects reuse
 * one RectF.
 */
package com.ixsatix.video.clip.base

import android.graphics.RectF
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.editor.model.BackgroundElementModel
import com.ixsatix.painter.editor.model.clip.AudioElement
import com.ixsatix.painter.editor.model.clip.ZoomElement
import com.ixsatix.painter.editor.strategy.mark.BasePainterStrategy
import com.ixsatix.painter.editor.strategy.mark.MarkPainterStrategy
import com.ixsatix.video.clip.edit.coat.background.BackgroundCoat
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.EffectCoatElement
import com.ixsatix.video.clip.edit.model.BounderElement
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import kotlin.math.max

class VideoPainterStrategy(private val viewModel: EditViewModel) : BasePainterStrategy() {

    private val markPainterStrategyLazy by lazy { MarkPainterStrategy() }

    private val painterRectLazy by lazy { RectF() }

    override fun getMarkRail(): Int {
        // The MarkPainterStrategy is built on the first call and reused after that.
        return getMarkPainterStrategy().getMarkRail()
    }

    /**
     * 判断元素是否可绘制
     */
    override fun canMark(element: BaseElement): Boolean {
        return isPaintableElement(element)
    }

    override fun getElementListForPaint(
        sizeRectF: PainterInfo?
    ): List<BaseElement> {
        // The selected element is excluded by its identify. With nothing selected, selectedId is
        // null and that test passes for every coat.
        val selected: ElementCoat? = viewModel.getSelectedCoat()
        val selectedId: Long? = selected?.element?.identify
        // The timeline's current time is read for each coat. A coat is kept when start <= time <=
        // end, with both ends inclusive, so a coat spanning 1000..2000 is still kept at 2000.
        return viewModel.getElementCoats()
            .filter {
                //是可绘制元素
                isPaintableElement(it.element) &&
                        //不是背景元素
                        it !is BackgroundCoat &&
                        it !is EffectCoatElement &&
                        //是当前时间区域存在的元素
                        viewModel.getTimeline().getCurrentTime().let { time -> it.start <= time && it.end >= time } &&
                        //不是选中的元素
                        (selectedId == null || it.element.identify != selectedId)
            }
            .map { it.element }
            .toMutableList()
    }

    /**
     * 是否可以发生吸附
     *
     * @param alignedElement 主动运动参考元素
     */
    override fun canAlignWithActive(alignedElement: BaseElement, element: BaseElement): Boolean {
        //主动运动元素不能为背景元素
        if (!isPaintableElement(alignedElement)) {
            // Once both elements are paintable, only the moving element's size matters. Its larger
            // display side must be at least dp2px(24). For example, a 20 x 30 dp element can
            // align, but a 20 x 20 dp one cannot.
            return false
        }
        //被动吸附元素不能为背景元素
        if (!isPaintableElement(element)) {
            return false
        }
        //没有间距可吸附
        return max(alignedElement.displayWidth, alignedElement.displayHeight) >=
                DensityUtils.dp2px(IxsatixApplication.getContext(), 24f)
    }

    /// 判定元素是否可绘制
    private fun isPaintableElement(element: BaseElement): Boolean {
        // Shared by canMark, getElementListForPaint, canAlignWithActive and getCanvasRect, so a
        // type added here is removed from all four.
        return element !is AudioElement && element !is BounderElement
                && element !is BackgroundElementModel && element !is ZoomElement
    }

    override fun getCanvasRect(sizeRectF: PainterInfo?, element: BaseElement?): List<RectF>? {
        if (sizeRectF != null && element != null) {
            if (!isPaintableElement(element)) {
                return null
            }
            return mutableListOf<RectF>().apply {
                // The list holds the shared RectF itself, the same instance passed to
                // getLayoutRectF with 0 and false. Lists from separate calls therefore point to
                // one object, and a later call can change it.
                sizeRectF.getLayoutRectF(0, false, getPainterRect())
                add(getPainterRect())
            }
        }
        // Returned when either argument is null. Non-paintable elements also get null above.
        return null
    }

    /**
     * 是否支持旋转辅助线
     */
    override fun isSupportRotationMarker(): Boolean {
        // Rotation markers are always off for this editor.
        return false
    }

    /**
     * 是否支持衔接同时运动
     */
    override fun canAlignWithPassive(
        alignedElement: BaseElement,
        element: BaseElement
    ): Boolean {
        // Passive alignment is allowed for every pair, with no type or size check.
        return true
    }

    private fun getMarkPainterStrategy(): MarkPainterStrategy = markPainterStrategyLazy

    private fun getPainterRect(): RectF = painterRectLazy

}
