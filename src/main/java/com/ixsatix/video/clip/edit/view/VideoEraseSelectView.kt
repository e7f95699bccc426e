/*
 * Lets the user draw, select, move and resize rectangular erase regions on top of a video frame.
 * Every touch goes through a GestureDetector whose callbacks set the gesture flags and call
 * onClick for hit-testing and applyDragGesture to create, move or resize a region. When the finger
 * lifts, onTouchEvent pushes the selection state to the bound EditViewModel. Each ErasePath keeps
 * untransformed bounds plus an ElementTransform that is applied about the bounds' center for
 * drawing and hit-testing. bindViewModel sizes the default region from the view width, so calling
 * it before layout gives a zero-sized rectangle.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import com.ixsatix.painter.core.model.ElementTransform
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import kotlin.math.abs

class VideoEraseSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : View(context, attrs, defStyle) {

    // 擦除路径数据存储
    private val paths: MutableList<ErasePath> = mutableListOf()
    private val mPaint by lazy { Paint() }
    private val mBorderPaint by lazy { Paint() }
    private val mDotPaint by lazy { Paint() }
    /**
     * Created lazily on the first onTouchEvent; its callbacks hold all gesture state changes
     * besides the UP/CANCEL handling.
     */
    private val mGestureDetector by lazy { GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {

            // 记录双击行为
            hasInteracted = true

            // 选中的范围
            onClick(e.x, e.y)

            return super.onDoubleTap(e)
        }

        // onDown runs after onDoubleTap and clears hasInteracted, so the lift of the second tap
        // marks the interaction again before ACTION_UP is handled.
        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            if (e.actionMasked == MotionEvent.ACTION_UP) hasInteracted = true
            return super.onDoubleTapEvent(e)
        }

        // Runs at the start of every gesture: it resets the per-gesture flags, reselects by touch
        // point and decides whether the following scrolls resize (handle hit) or move the region.
        override fun onDown(e: MotionEvent): Boolean {

            touchEnded = false

            hasInteracted = false
            hasTapped = false

            onClick(e.x, e.y)

            // onClick has just chosen at most one selected region, so this is the region now under
            // the finger, if any.
            val selectedPath = getSelectedPath()
            if (selectedPath == null) activePath = null

            // 检查拖拽手柄区域
            selectedPath?.let { path ->
                if (path.hitTestHandle(toLocalX(e.x), toLocalY(e.y), path)) {
                    activePath = path
                    hasInteracted = true
                    // hasTapped keeps the UP handling from calling updateEditState for a press
                    // that began on a handle.
                    hasTapped = true
                } else {
                    activePath = null
                }
            }

            return super.onDown(e)
        }

        override fun onLongPress(e: MotionEvent) {
            onClick(e.x, e.y)
        }

        // distanceX/Y is the previous position minus the current one, so the negated values are
        // the step since the last event; tx/ty is the total since the gesture began and is only
        // used for the slop check.
        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {

            // 记录滑动行为
            hasInteracted = true

            // 如果锁定了拖拽状态，则不进行滑动事件处理
            if (dragLocked) return true

            // 处理拖拽滑动事件
            isScrolling = true

            // 计算触摸移动位置
            val tx = e2.x - e1.x
            val ty = e2.y - e1.y

            // 防止误触滑动，滑动大于指定移动阈值，才开始滑动
            if (abs(tx) > touchSlop || abs(ty) > touchSlop) {
                // 执行滑动事件
                applyDragGesture(
                    distanceX = -distanceX, distanceY = -distanceY,
                    e1.x, e1.y, e2.x, e2.y
                )
            }

            return true
        }

        // Fires only once the double-tap timeout has passed, which is normally after ACTION_UP has
        // set touchEnded.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {

            // 记录单击行为
            hasInteracted = true

            // 如果当前释放了滑动状态，则视为单击事件
            if (touchEnded) updateEditState()

            return super.onSingleTapConfirmed(e)
        }
    }) }

    /**
     * Non-null means resize mode (a handle was pressed or a region was just created in this
     * gesture); null with a selected region means move mode.
     */
    private var activePath: ErasePath? = null
    private var touchEnded = false
    /**
     * Set by double tap, scroll or handle press; together with hasTapped it decides whether
     * ACTION_UP refreshes the edit state.
     */
    private var hasInteracted = false
    private var isScrolling = false
    /**
     * Checked in onScroll and cleared on ACTION_UP/ACTION_CANCEL.
     */
    private var dragLocked = false
    private var hasTapped = false
    /**
     * The view's own bounds mapped through View.getMatrix(); only left and top are used, as the
     * offset that turns touch coordinates into local ones.
     */
    private val layoutContainerMatrixRectF: RectF
        get() {
            val srcRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
            matrix.mapRect(srcRect)
            return srcRect
        }
    /**
     * Selects which two edges of bounds a resize drag rewrites.
     */
    private var dragHandle = DotPoint.DOT_NULL

    private fun getSelectedPath(): ErasePath? = paths.firstOrNull { it.selected }

    var onEraseSelectListener: OnEraseSelectListener? = null
    /**
     * Raw pixels, not dp.
     */
    private val touchSlop = 30 // 触摸滑动门槛, 防止误触和点击
    private var dotMargin = 0
    private var dotSize = 0
    private var dotBitmap: Bitmap? = null
    private var viewModel: EditViewModel? = null

    init {
        dotMargin = DensityUtils.dp(8)
        dotSize = DensityUtils.dp(24)
        mPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.parseColor("#80FFCF00")
        }
        mBorderPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = DensityUtils.dp(3).toFloat()
            color = Color.parseColor("#759FFF")
        }
        // Scales the handle icon uniformly so its width equals dotSize, e.g. a 96 px wide icon
        // with dotSize 48 gives scale 0.5; if decoding returns null, dotBitmap stays null and no
        // handles are drawn.
        BitmapFactory.decodeResource(resources, R.drawable.video_erase_dot_ic)?.let { src ->
            val matrix = Matrix()
            val w = src.width
            val h = src.height
            val scale = dotSize.toFloat() / w.toFloat()
            matrix.setScale(scale, scale)
            dotBitmap = Bitmap.createBitmap(
                src, 0, 0, w, h, matrix, true
            )
        }
        mDotPaint.apply {
            isAntiAlias = true
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.STROKE
            strokeWidth = DensityUtils.dp(1).toFloat()
            color = Color.parseColor("#2254F4")
        }
    }

    // 默认路径
    private fun addDefaultPath() {
        val path = ErasePath()
        path.selected = true

        // 更新选中状态
        viewModel?.eraseState()?.hasSelection()?.value = true

        // 处理新增 BoundingRect 形状位置
        val boundLeft = 0F
        val boundRight = width * 0.4F
        val boundTop = 0F
        val boundBottom = boundRight * 9 / 16
        val rectF = path.bounds
        rectF.left = boundLeft
        rectF.top = boundTop
        rectF.right = boundRight
        rectF.bottom = boundBottom
        paths.add(path)
        activePath = path
        activePath!!.selected = true

        // 默认右下角拖拽为扩展
        dragHandle = DotPoint.RIGHT_BOTTOM
        invalidate()
    }

    // 擦除方块路径
    inner class ErasePath {

        var selected: Boolean = false
        /**
         * Untransformed rectangle in view coordinates; resize writes its edges directly.
         */
        val bounds = RectF()
        /**
         * Holds the move offsets and any other transform, applied about the center of bounds.
         */
        val transform = ElementTransform()

        init {
            if (bounds.left == 0f && bounds.top == 0f && bounds.right == 0f && bounds.bottom == 0f) {
                Path().computeBounds(bounds, true)
            }
        }

        private fun getScaledCenter(scale: Float) = PointF(
            bounds.centerX() * scale, bounds.centerY() * scale
        )

        /**
         * Builds a hit square of 2*half by 2*scaleY centered on (x, y), scales it by factor about
         * its center and rounds it outward; with dotSize 48 and factor 1.5 that is 72 x 72 px,
         * i.e. ±36 px around the corner.
         */
        private fun buildHitRegion(x: Int, y: Int, half: Int, scaleY: Int, factor: Float): Region {
            val region = Region()
            val hitRect = RectF(
                (x - half).toFloat(), (y - scaleY).toFloat(),
                (x + half).toFloat(), (y + scaleY).toFloat()
            )
            val scaleMatrix = Matrix()
            scaleMatrix.setScale(
                factor, factor, hitRect.centerX(),
                hitRect.centerY()
            )
            scaleMatrix.mapRect(hitRect)
            val rOutz = Rect()
            hitRect.roundOut(rOutz)
            region.set(rOutz)
            return region
        }

        /**
         * The order matters: translating the center to the origin first makes the transform pivot
         * on the region's center rather than on the view origin.
         */
        private fun getTransformMatrix(scale: Float): Matrix {

            // 以中心点应用变换，再整体缩放
            val center = getScaledCenter(1F)
            val matrix = Matrix()

            matrix.postTranslate(-center.x, -center.y)
            matrix.postConcat(transform.matrixCopy)
            matrix.postTranslate(center.x, center.y)
            // With scale 1, which every caller here passes, this step changes nothing.
            matrix.postScale(scale, scale)
            return matrix
        }

        // 边界限制
        fun clampOffset(offsetX: Float, offsetY: Float, arr: FloatArray): FloatArray {
            // 左上左下超出边界
            val out = FloatArray(2)
            var overX = 0f
            var overY = 0f
            if (arr[0] + offsetX <= 0) {
                overX = 1f
                out[0] = 0f
                if (offsetX > 0) out[0] = offsetX
            }
            if (arr[2] + offsetX >= width) {
                overX = 1f
                out[0] = 0f
                if (offsetX < 0) out[0] = offsetX
            }
            if (arr[1] + offsetY <= 0) {
                overY = 1f
                out[1] = 0f
                if (offsetY > 0) out[1] = offsetY
            }
            if (arr[5] + offsetY >= height) {
                overY = 1f
                out[1] = 0f
                if (offsetY < 0) out[1] = offsetY
            }
            if (overX == 0f) out[0] = offsetX
            if (overY == 0f) out[1] = offsetY
            return out
        }

        /**
         * Used both for drawing and for containsPoint, so what is shown and what is hit-tested
         * always come from the same matrix.
         */
        fun toPath(scale: Float): Path {
            val path = Path()
            val matrix = getTransformMatrix(scale)
            path.addRect(bounds, Path.Direction.CW)
            path.transform(matrix)
            return path
        }

        /**
         * Returns the corners of the axis-aligned box around the transformed rectangle as x,y
         * pairs in the order top-left, top-right, bottom-left, bottom-right; it reads the path
         * argument, not this instance.
         */
        fun getCorners(path: ErasePath, scale: Float): FloatArray {
            val arr = FloatArray(8)
            val tBounds = path.getTransformedBounds(scale)
            arr[0] = tBounds.left
            arr[1] = tBounds.top // 左上
            arr[2] = tBounds.right
            arr[3] = tBounds.top // 右上
            arr[4] = tBounds.left
            arr[5] = tBounds.bottom // 左下
            arr[6] = tBounds.right
            arr[7] = tBounds.bottom // 右下
            return arr
        }

        // 统一缩放逻辑
        fun getTransformedBounds(scale: Float): RectF {
            val dest = RectF()
            getTransformMatrix(scale).mapRect(dest, bounds)
            return dest
        }

        /**
         * Tests the corners in the order bottom-right, top-right, top-left, bottom-left, and the
         * first match wins; on small regions the 72 px areas overlap, so bottom-right takes
         * priority. It always overwrites dragHandle, setting DOT_NULL on a miss.
         */
        fun hitTestHandle(localX: Float, localY: Float, videoErasePath: ErasePath): Boolean {

            val half = dotSize / 2
            val scaleY = dotSize / 2
            val arr = videoErasePath.getCorners(videoErasePath, 1f)

            // 右下角
            val brRegion =
                buildHitRegion(
                    arr[6].toInt(),
                    arr[7].toInt(),
                    half, scaleY, 1.5f
                )
            if (brRegion.contains(
                    localX.toInt(),
                    localY.toInt()
                )
            ) {
                dragHandle = DotPoint.RIGHT_BOTTOM
                return true
            }

            // 右上角
            val trRegion = buildHitRegion(arr[2].toInt(), arr[3].toInt(), half, scaleY, 1.5f)
            if (trRegion.contains(
                    localX.toInt(),
                    localY.toInt()
                )
            ) {
                dragHandle = DotPoint.RIGHT_TOP
                return true
            }

            // 左上角
            val tlRegion = buildHitRegion(arr[0].toInt(), arr[1].toInt(), half, scaleY, 1.5f)
            if (tlRegion.contains(
                    localX.toInt(),
                    localY.toInt()
                )
            ) {
                dragHandle = DotPoint.LEFT_TOP
                return true
            }

            // 左下角
            val blRegion = buildHitRegion(arr[4].toInt(), arr[5].toInt(), half, scaleY, 1.5f)
            if (blRegion.contains(
                    localX.toInt(),
                    localY.toInt()
                )
            ) {
                dragHandle = DotPoint.LEFT_BOTTOM
                return true
            }

            dragHandle = DotPoint.DOT_NULL
            return false
        }

        // 区域范围判定
        fun containsPoint(rx: Float, ry: Float): Boolean {
            val path = toPath(1f)
            val region = Region()
            val bounds = RectF()
            path.computeBounds(bounds, true)
            region.setPath(
                path, Region(
                    bounds.left.toInt(),
                    bounds.top.toInt(),
                    bounds.right.toInt(),
                    bounds.bottom.toInt()
                )
            )
            return region.contains(rx.toInt(), ry.toInt())
        }
    }

    // 方块控件按钮类型
    enum class DotPoint {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM, DOT_NULL
    }

    /**
     * Walks a snapshot, because the list is reordered afterwards. The first region containing the
     * point, or the already selected region whose handle is hit, becomes selected and every other
     * one is deselected, so at most one region is ever selected. Because the previous selection
     * sits at index 0, it keeps priority where regions overlap.
     */
    private fun onClick(x: Float, y: Float) {
        val lx = toLocalX(x)
        val ly = toLocalY(y)
        var selected: ErasePath? = null
        for (p in paths.toList()) {
            if (selected != null) {
                p.selected = false
            } else if (p.containsPoint(lx, ly) || (p.selected && p.hitTestHandle(
                    lx, ly,
                    p
                ))
            ) {
                p.selected = true
                selected = p
            } else {
                p.selected = false
            }
        }

        // 将选中的项放到 List 第一项
        paths.firstOrNull { it.selected }?.let {
            paths.remove(it)
            paths.add(0, it)
        }

        invalidate()
    }

    private fun toLocalX(x: Float): Float {
        val rect = layoutContainerMatrixRectF
        return x - rect.left
    }

    private fun toLocalY(y: Float): Float {
        val rect = layoutContainerMatrixRectF
        return y - rect.top
    }

    /**
     * Chooses one of three modes: move the selected region, create a new region when nothing is
     * selected, or resize activePath by the corner in dragHandle.
     */
    private fun applyDragGesture(
        distanceX: Float, distanceY: Float, x1: Float, y1: Float,
        x2: Float, y2: Float
    ) {

        // Fixed at 1, so the v* and td* values equal the raw inputs.
        val scale = 1F
        val vx1 = x1 / scale
        val vy1 = y1 / scale
        val vx2 = x2 / scale
        val vy2 = y2 / scale
        val tdx = distanceX / scale
        val tdy = distanceY / scale
        val selectedPath = getSelectedPath()

        // Move mode: the step is clamped by clampOffset so the region's bounding box cannot cross
        // the view edges.
        if (activePath == null && selectedPath != null) {
            // 移动当前选中的待编辑的形状
            val path = selectedPath
            val pathCorners = path.getCorners(path, scale)
            val offset = path.clampOffset(tdx, tdy, pathCorners)
            val translateX = offset[0]
            val translateY = offset[1]
            path.transform.postTranslate(translateX, translateY)

            // 通知路径移动
            onEraseSelectListener?.onPathMoved()
        } else if (activePath == null) {
            val path = ErasePath()
            path.selected = true
            val rectF = path.bounds
            rectF.left = vx1
            rectF.top = vy1
            rectF.right = vx2
            rectF.bottom = vy2
            paths.add(path)

            onEraseSelectListener?.onPathAdded()

            activePath = path

            // 拖拽初始化右下角
            dragHandle = DotPoint.RIGHT_BOTTOM

        } else {

            // Resize mode: the finger position minus the transform's tx/ty becomes the new edge
            // coordinates in bounds space.
            val bounds = activePath!!.bounds
            val tx = activePath!!.transform.tx
            val ty = activePath!!.transform.ty

            var adjX = vx2 - tx
            var adjY = vy2 - ty

            // 防止拖拽超出边界
            if (vx2 < 0) adjX = -tx
            // Clamps the finger to the view, e.g. width 1000, tx 100 and finger x 1050 give adjX =
            // 1000 - 100 = 900.
            if (vx2 > width) adjX = width.toFloat() - tx

            if (vy2 < 0) adjY = -ty
            if (vy2 > height) adjY = height.toFloat() - ty

            when (dragHandle) {
                DotPoint.RIGHT_BOTTOM -> {
                    bounds.right = adjX
                    bounds.bottom = adjY
                }
                DotPoint.RIGHT_TOP -> {
                    bounds.right = adjX
                    bounds.top = adjY
                }
                DotPoint.LEFT_TOP -> {
                    bounds.left = adjX
                    bounds.top = adjY
                }
                DotPoint.LEFT_BOTTOM -> {
                    bounds.left = adjX
                    bounds.bottom = adjY
                }
                else -> {}
            }

            // 通知路径缩放
            onEraseSelectListener?.onPathResized()
        }
        invalidate()
    }

    /**
     * Fills every region with the translucent yellow; the selected region also gets the blue
     * border and a handle bitmap centered on each corner, offset by half of dotSize.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)


        for (p in paths.toList()) {
            canvas.drawPath(p.toPath(1F), mPaint)
            if (p.selected) canvas.drawPath(p.toPath(1F), mBorderPaint)
            if (p.selected && dotBitmap != null) {
                val arr = p.getCorners(p, 1F)
                canvas.drawBitmap(
                    dotBitmap!!, arr[0] - dotSize * 0.5f, arr[1] - dotSize * 0.5f,
                    mDotPaint
                )
                canvas.drawBitmap(
                    dotBitmap!!, arr[2] - dotSize * 0.5f, arr[3] - dotSize * 0.5f,
                    mDotPaint
                )
                canvas.drawBitmap(
                    dotBitmap!!, arr[4] - dotSize * 0.5f, arr[5] - dotSize * 0.5f,
                    mDotPaint
                )
                canvas.drawBitmap(
                    dotBitmap!!, arr[6] - dotSize * 0.5f, arr[7] - dotSize * 0.5f,
                    mDotPaint
                )
            }
        }
    }

    /**
     * Always consumes the event. The detector runs first, so its callbacks have updated the flags
     * before the UP/CANCEL check reads them.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {

        mGestureDetector.onTouchEvent(event)

        // 捕获 ACTION_UP / ACTION_CANCEL 事件
        if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP || event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_CANCEL) {

            // 释放按压状态
            touchEnded = true
            isScrolling = false
            dragLocked = false

            // Refreshes the state after a drag or double tap, but not after a press that began on
            // a handle.
            if (hasInteracted && !hasTapped) {
                updateEditState()
            }
        }

        return true
    }

    // 更新编辑后状态
    private fun updateEditState() {
        invalidate()

        val selectedPath = getSelectedPath()
        viewModel?.eraseState()?.hasSelection()?.value = selectedPath != null
    }

    // 绑定 ViewModel
    fun bindViewModel(viewModel: EditViewModel) {
        this.viewModel = viewModel
        addDefaultPath()
    }

    // 删除选中的擦除路径
    fun deleteSelectedPath() {
        val selectedPath = getSelectedPath()
        if (selectedPath != null) {
            paths.remove(selectedPath)
            activePath = null
            updateEditState()
        }
    }

    // Getter
    fun getMPathList(): List<ErasePath> {
        return paths
    }

    /**
     * Called only from applyDragGesture, once per applied scroll step for moves and resizes and
     * once when a region is created.
     */
    interface OnEraseSelectListener {
        // 路径新增回调
        fun onPathAdded()

        // 路径缩放回调
        fun onPathResized()

        // 路径移动回调
        fun onPathMoved()
    }
}
