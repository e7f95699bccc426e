/*
 * Reorders one top-level element in the current session layout, moving it past the neighbours it
 * visually overlaps instead of past every element. On construction it finds the range of movable
 * indices. It then records, in ascending order, the indices of visible elements whose rotated
 * bounds overlap both this element and the canvas background. The move methods choose a target
 * from that list, splice the layout's element list, then reset position, whose setter rebuilds the
 * overlap list so later moves and the canMove checks use fresh data.
 */
package com.ixsatix.module.ttxs.imageedit.common.module.property.layer

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import androidx.annotation.IntDef
import com.ixsatix.foundations.sdk.core.GeometryUtils
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.core.utils.ElementTypeUtils
import com.ixsatix.painter.core.utils.PolygonUtils
import com.ixsatix.painter.editor.model.BackgroundElementModel

class ElementLayer(sourceElement: BaseElement, position: Int, layout: PainterInfo.Layout) {

    companion object {
        /**
         * @param element 可能是组合元素，也可能是顶级元素
         */
        @JvmStatic
        fun create(element: BaseElement?): ElementLayer? {
            if (element == null) return null

            // A group member is looked up through its top group element, because the search below
            // matches against the layout's elements; the layer is still built with the original
            // element.
            val topElement = if (element.isGroupSubElement) element.topGroupElement else element
            return topElement?.run {
                findLayout()?.let {
                    val findPosition = it.elements.indexOfFirst { layoutElement ->
                        // 寻找session layout中的对应element
                        topElement.isTheSame(layoutElement)
                    }
                    if (findPosition >= 0) ElementLayer(element, findPosition, it) else null
                }
            }
        }
    }

    /** Session Layout中序号 */
    var position: Int = position
        /**
         * Every change of position, including those from moveTo and syncPosition, recomputes the
         * overlap list; the initial value bypasses this setter, so init calls updateOverlaps
         * itself.
         */
        private set(value) {
            field = value
            updateOverlaps()
        }
    /** Session Layout对应的所有元素中，与此元素相重叠的元素序号 */
    private var overlapPositions = mutableListOf<Int>()

    private val sourceElement: BaseElement = sourceElement         //传递进来的element，可能属于组合，不一定是顶层元素
    /**
     * Taken from the layout at the found index, so for a group member this is the top group
     * element, not the element passed to create.
     */
    val element: BaseElement = layout.elements[position]//position元素对应的顶级元素

    private val layout: PainterInfo.Layout = layout             //当前session的Layout
    private var firstMovableIndex = 0                                              //session layout中可被移动的第一个元素序号
    private var lastElementIndex = 0                                               //session layout中的最后一个元素序号

    private val elementRect: RectF = RectF()
    private val backgroundRect: RectF = RectF()
    private val tempRect: RectF = RectF()

    init {
        // initIndices must run first, because updateOverlaps scans from firstMovableIndex to
        // lastElementIndex.
        initIndices()
        updateOverlaps()
    }

    /**
     * 更新与当前元素相重叠的所有元素集合
     */
    private fun updateOverlaps() {
        overlapPositions.clear()
        element.getElementRectInCanvas(true, elementRect)
        val rotation = element.transform.rotationDegree

        // When the first layout element is not a BackgroundElementModel, or its rect call yields
        // null, the background area falls back to the layout size scaled by the element's
        // globalScale.
        if ((layout.elements[0] as? BackgroundElementModel)?.getElementRectInCanvas(
                true,
                backgroundRect
            ) == null
        ) {
            backgroundRect.set(
                0f,
                0f,
                layout.width * element.globalScale,
                layout.height * element.globalScale
            )
        }
        // Scanning upward keeps overlapPositions in ascending order, which
        // findOverlapElementPosition and the canMove checks rely on.
        for (i in firstMovableIndex..lastElementIndex) {
            if (i == position || i < 0) continue
            if (i >= layout.elements.size) return
            val item = layout.elements[i]
            // Fully transparent or hidden elements are skipped, so they never count as a step when
            // moving.
            if (item.opacity == 0f || item.isHidden) continue
            item.getElementRectInCanvas(true, tempRect)
            val rotation1 = item.transform.rotationDegree
            // 当前项与背景矩形和元素矩形都重叠的元素，才需要处理
            if (overlaps(backgroundRect, 0f, tempRect, rotation1) &&
                overlaps(elementRect, rotation, tempRect, rotation1)
            ) {
                overlapPositions.add(i)
            }
        }
    }

    /**
     * 在session中向前或向后移动过count个与当前元素重叠的元素，如果没有找到，移动到session的最前或者最后
     */
    fun moveTo(count: Int, @Move movement: Int) {
        val toPosition = resolveTargetPosition(count, movement)
        if (toPosition == position || toPosition < 0 || toPosition >= layout.elements.size) return

        if (position < 0 || position >= layout.elements.size) return
        val removedItem = layout.elements.removeAt(position)
        layout.elements.add(toPosition, removedItem)
        val newModelInfo = layout.elements[toPosition]
        // The element now at the target index is compared with this layer's element; if they
        // differ, position is found again by scanning the list.
        if (newModelInfo.isTheSame(element)) {
            // 更新layout中的位置
            position = toPosition
        } else {
            // 元素不在目标位置，重新同步位置
            syncPosition()
        }
    }

    /**
     * 计算向前或者向后移动的position
     */
    private fun resolveTargetPosition(count: Int, @Move movement: Int): Int {
        if (count == 0) return position
        var toPosition = findOverlapElementPosition(count, movement)
        if (toPosition < 0) {
            // With no matching overlap the element goes to the end of the movable range; for
            // example moveToTop passes count -1, findOverlapElementPosition returns -1, and the
            // target becomes lastElementIndex.
            toPosition = if (movement == Move.UP) lastElementIndex else firstMovableIndex
        }
        return toPosition
    }

    /**
     * 查找当前元素 向前或向后 count个与其相重叠的元素位置
     */
    private fun findOverlapElementPosition(count: Int, @Move movement: Int): Int {
        if (count <= 0) return -1
        // Example: position 3 with overlaps [1, 2, 5, 7]; UP with count 1 returns 5 and count 2
        // returns 7; DOWN with count 1 scans 7, 5, 2 and returns 2; UP with count 3 returns -1.
        val range = if (movement == Move.UP) overlapPositions.indices else overlapPositions.lastIndex downTo 0
        var remainCount = count
        val matchedRelation: (Int) -> Boolean = if (movement == Move.UP) { value ->
            value > position
        } else { value ->
            value < position
        }

        for (i in range) {
            val findPosition = overlapPositions[i]
            if (matchedRelation(findPosition)) {
                remainCount--
                if (remainCount == 0) {
                    // 如果位置满足条件,并且已经经过了count个元素
                    return findPosition
                }
            }
        }
        return -1
    }

    /**
     * 将当前元素下移一层
     */
    fun moveDown() {
        moveTo(1, Move.DOWN)
    }

    fun moveToBottom() {
        moveTo(-1, Move.DOWN)
    }

    /**
     * 将当前元素上移一层
     */
    fun moveUp() {
        moveTo(1, Move.UP)
    }

    fun moveToTop() {
        moveTo(-1, Move.UP)
    }

    fun canMoveDown(): Boolean {
        // Down is possible only while some overlapping element sits below, that is, while the
        // smallest recorded overlap index is lower than position.
        return overlapPositions.isNotEmpty() && position > overlapPositions[0]
    }

    fun canMoveUp(): Boolean {
        // The last entry is the highest overlapping index because the list is ascending.
        return overlapPositions.isNotEmpty() && position < overlapPositions[overlapPositions.lastIndex]
    }

    /**
     * 同步当前元素在layout中的位置
     */
    fun syncPosition() {
        for (i in layout.elements.indices) {
            if (element.isTheSame(layout.elements[i])) {
                position = i
                return
            }
        }
    }

    private fun initIndices() {
        lastElementIndex = layout.elements.lastIndex
        for ((index, item) in layout.elements.withIndex()) {
            if (!ElementTypeUtils.isBackgroundElement(item) && !ElementTypeUtils.isWatermark(item) &&
                !ElementTypeUtils.isAIBackground(item) && !ElementTypeUtils.isCoverElement(item)
            ) {
                // Leading background, watermark, AI background and cover elements are not included
                // in the movable range; if every element is one of these, firstMovableIndex stays
                // 0.
                firstMovableIndex = index
                return
            }
        }
    }

    /**
     * 计算elementRect旋转rotate后 上下左右与参照元素的旋转矩形是否有重叠
     */
    private fun overlaps(
        sourceRect: RectF?,
        rotateToSource: Float,
        targetRect: RectF?,
        rotateToTarget: Float
    ): Boolean {
        return PolygonUtils.isOverlap(
            getRotatedPoints(sourceRect, rotateToSource),
            getRotatedPoints(targetRect, rotateToTarget)
        )
    }

    /**
     * 获取矩形旋转之后的4个点
     */
    private fun getRotatedPoints(rect: RectF?, degrees: Float): List<PointF> {
        val martix = Matrix()
        // Rotating about the rect centre gives the four corners of the rotated rectangle, which
        // PolygonUtils.isOverlap then tests against the other polygon.
        martix.postRotate(degrees, (rect!!.left + rect.right) / 2, (rect.top + rect.bottom) / 2)
        val points = GeometryUtils.rectToPoints(rect)
        martix.mapPoints(points)
        return PolygonUtils.toPointList(points)
    }

    @IntDef(value = [Move.UP, Move.DOWN])
    @Retention(AnnotationRetention.SOURCE)
    annotation class Move {
        companion object {
            const val UP = 0
            const val DOWN = 1
        }
    }
}
