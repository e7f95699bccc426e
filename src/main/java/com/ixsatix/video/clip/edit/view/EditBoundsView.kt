/*
 * Draws an editing frame over the selected visible element: a solid rectangle at the element's
 * real scale plus padding, a dashed outline that non-graphic elements enlarge to a minimum size,
 * and scale, delete and rotate icons placed around it. updateBounds recomputes the paths, icon
 * matrices and screen center whenever the model or viewport changes or a gesture reports an edit,
 * and onDraw only paints those cached results. A touch first goes to the icon hit test. A press on
 * an icon drives a GestureDetector that turns finger motion into scale ratios or angle steps
 * around the center. Any other touch goes to GestureHelper for pinch, rotate, drag and tap. Edits
 * are only reported to the listener, and the frame is then rebuilt from the model's current
 * transform.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.ixsatix.foundations.sdk.core.GeometryUtils
import com.ixsatix.painter.core.geometry.GeometryUtils as MathUtils
import com.ixsatix.painter.core.gesture.GestureHelper
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.media.element.DynamicSticker
import com.ixsatix.video.clip.edit.model.media.element.VisibleElement
import com.ixsatix.video.clip.edit.model.media.element.graphic.Graphic
import com.ixsatix.video.clip.edit.model.media.element.graphic.Watermark
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.extension.dpToPixels

class EditBoundsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {


    /**
     * Solid paint for the bounds rectangle; it is also passed when drawing the icon bitmaps.
     */
    private val strokePaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#ff6CCFFF")
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeWidth = 1.2f.dpToPixels().toFloat()
    }


    /**
     * Dashed paint for the outline: 5px on and 5px off with a phase of 1, drawn without
     * anti-aliasing.
     */
    private val dashPaint = Paint().apply {
        isAntiAlias = false
        color = Color.parseColor("#ff6CCFFF")
        style = Paint.Style.STROKE
        pathEffect = DashPathEffect(floatArrayOf(5f, 5f, 5f, 5f), 1f)
        strokeWidth = 1f.dpToPixels().toFloat()
    }
    /**
     * Element rectangle scaled by its real scale plus padding, in view coordinates.
     */
    private val boundsPath = Path()

    /**
     * Holds the mapped element center, written at the end of updateBounds; icon gestures measure
     * distance and angle from it.
     */
    private val rotateHandlePoint = FloatArray(2)
    /**
     * Same rectangle as boundsPath, but for non-graphic elements it is enlarged so no side is
     * smaller than minBoxSize.
     */
    private val outlinePath = Path()

    /**
     * Smallest on-screen side, in pixels, used for the outline and icon placement of non-graphic
     * elements.
     */
    private val minBoxSize = 25.dpToPixels()

    /**
     * Clearing activeIcon stops a press on the previous element's icon from continuing on the new
     * element.
     */
    var model: VisibleElement? = null
        set(value) {
            field = value
            activeIcon = null
            updateBounds()
        }

    /**
     * Passed to model.transform and used to turn the normalized translation into pixels.
     */
    var viewport: RectF = RectF()
        set(value) {
            field = value
            updateBounds()
        }

    /**
     * 只允许点击不允许其他手势
     */
    private val onlyTap: Boolean
        get() = model == null || model is Watermark && (model as Watermark).isFullscreen

    var listener: EditBoundsViewListener? = null

    // region 图标相关属性
    private abstract class EditIcon(val bitmap: Bitmap, val matrix: Matrix = Matrix()) {

        /**
         * Each icon owns a matrix that updateBounds rewrites; the same matrix is used for drawing
         * and for hit testing.
         */
        class Scale(bitmap: Bitmap) : EditIcon(bitmap)

        class Delete(bitmap: Bitmap) : EditIcon(bitmap)

        class Rotate(bitmap: Bitmap) : EditIcon(bitmap)

    }

    /**
     * Bitmaps are decoded once, on first access, and are reused by every later layout pass.
     */
    private val iconList: List<EditIcon> by lazy {
        listOf(
            EditIcon.Scale(BitmapFactory.decodeResource(resources, R.drawable.editor_ic_circle_dot)),
            EditIcon.Delete(BitmapFactory.decodeResource(resources, R.drawable.editor_ic_delete)),
            EditIcon.Rotate(BitmapFactory.decodeResource(resources, R.drawable.editor_ic_rotation))
        )
    }

    /**
     * 根据元素类型和元素是否移除拖动来确认用户可以操作的图标
     */
    private val icons: List<EditIcon>
        get() = when {
            // MainVideo gets scale and rotate but no delete; in tap-only mode no icons exist, so
            // icon gestures can never start.
            model is MainVideo -> iconList.filter { it !is EditIcon.Delete }
            onlyTap -> listOf()
            else -> iconList
        }


    /**
     * Maps the bitmap center through the icon matrix and tests an axis-aligned square 1.4 times
     * the bitmap size around it, even when the icon is rotated. For example, a 48px bitmap gets a
     * 67.2px square. The first hit in list order (scale, delete, rotate) wins.
     */
    private fun findIconAt(event: MotionEvent): EditIcon? {
        icons.forEach { icon ->
            val vs = floatArrayOf(icon.bitmap.width * 0.5f, icon.bitmap.height * 0.5f)
            icon.matrix.mapPoints(vs)
            val rect = RectF(
                vs[0] - icon.bitmap.width * 0.7f,
                vs[1] - icon.bitmap.height * 0.7f,
                vs[0] + icon.bitmap.width * 0.7f,
                vs[1] + icon.bitmap.height * 0.7f
            )
            if (rect.contains(event.x, event.y)) {
                return icon
            }
        }
        return null
    }


    /**
     * Does nothing without a model; otherwise it reports the change and then rebuilds the frame.
     */
    private fun notifyScale(scale: Float) {
        model?.let {
            listener?.onScale(it, scale)
            updateBounds()
        }
    }

    private fun notifyRotate(angle: Float) {
        model?.let {
            listener?.onRotate(it, angle)
            updateBounds()
        }
    }

    // region 手势相关属性
    private val gestureHelper = GestureHelper.create(this, object : GestureHelper.GestureListener() {

        // Set by every transforming callback so that onTouchEnd reports onDragEnd only after an
        // actual edit; it is reset there.
        private var changed = false

        override fun onScale(scale: Float, focusX: Float, focusY: Float) {
            if (onlyTap) return
            changed = true
            notifyScale(scale)
        }

        override fun onDrag(
            scaleX: Float,
            scaleY: Float,
            rotation: Float,
            translateX: Float,
            translateY: Float,
            focusX: Float
        ) {
            if (onlyTap) return
            changed = true

            model?.let {
                listener?.onTransform(
                    it,
                    scaleX,
                    scaleY,
                    rotation,
                    translateX,
                    translateY,
                    focusX
                )
                updateBounds()
            }

        }

        override fun onSingleTap(x: Float, y: Float) {
            // Tap coordinates are forwarded through onDrag, and this also happens in tap-only
            // mode.
            model?.let { listener?.onDrag(it, x, y) }
        }

        override fun onRotate(angle: Float, focusX: Float, focusY: Float) {
            if (onlyTap) return
            changed = true
            notifyRotate(angle)
        }

        // In tap-only mode, the end of a touch reports nothing.
        override fun onTouchEnd() {
            if (onlyTap) return
            if (changed) {
                changed = false
                model?.let { listener?.onDragEnd(it) }
            }
        }
    })

    /**
     * Created on first use; the last argument makes the detector ignore multi-touch.
     */
    private val gestureDetector: GestureDetector by lazy {
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

            // State for a single press, reset in onDown.
            private var lastAngle = 0f
            private var lastDistance = 0f

            override fun onDown(e: MotionEvent): Boolean {
                lastAngle = 0f
                // The distance from the element center to the press point becomes the base for the
                // first scale ratio.
                lastDistance = GeometryUtils.distance(
                    rotateHandlePoint[0],
                    rotateHandlePoint[1],
                    e.x,
                    e.y
                )
                return true
            }

            override fun onScroll(
                e1: MotionEvent,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                when (activeIcon) {
                    is EditIcon.Scale -> {
                        // Reports the ratio between the new and the previous distance, so each
                        // scroll step is an incremental factor. For example, going from 100px to
                        // 120px reports 1.2.
                        val dis = GeometryUtils.distance(rotateHandlePoint[0], rotateHandlePoint[1], e2.x, e2.y)
                        val scale = dis / lastDistance
                        notifyScale(scale)
                        lastDistance = dis
                    }
                    is EditIcon.Rotate -> {
                        // The angle is measured at the center between the fixed press point and
                        // the current point, so it is cumulative. Subtracting lastAngle reports
                        // only the change; for example, readings of 10 and then 25 report 10 and
                        // then 15.
                        val angle = MathUtils.angleBetweenPoints(
                            PointF(rotateHandlePoint[0], rotateHandlePoint[1]),
                            PointF(e1.x, e1.y),
                            PointF(e2.x, e2.y)
                        )
                        val offset = angle - lastAngle
                        notifyRotate(offset)
                        lastAngle = angle
                    }
                }
                return true
            }

            // Only the delete icon reacts to a tap, and it reports onElementTap.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                when (activeIcon) {
                    is EditIcon.Delete -> model?.let { listener?.onElementTap(it) }
                }
                return true
            }
        }, null, true)
    }


    /**
     * 当前被点击的Icon
     */
    private var activeIcon: EditIcon? = null
    // endregion


    fun updateBounds() {
        // With a null model, the block is skipped and the view is hidden at the end.
        model?.let { model ->
            if (model.isVisible) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
                // A hidden element leaves the paths and icons as they were.
                return
            }

            val isGraphic = model is Graphic
            // Padding in pixels from the attached element; only Graphic and DynamicSticker have
            // it, and all other types use 0.
            val box = when (model) {
                is Graphic -> (model as Graphic).attachElement?.getElementBoxPadding(false) ?: 0
                is DynamicSticker -> (model as DynamicSticker).attachElement?.getElementBoxPadding(false) ?: 0
                else -> 0
            }

            val transformInfo = model.transform(viewport, true)

            val localBounds = RectF(
                0f,
                0f,
                model.sourceWidth.toFloat(),
                model.sourceHeight.toFloat()
            )

            // Turns the padding into a scale addend so each side grows by box. For example, a
            // width of 200 with a box of 10 gives 0.1, and at scale 1 the width becomes 220, which
            // is 10 more per side.
            val ww = box * 2 / localBounds.width()
            val hw = box * 2 / localBounds.height()
            var scaleX = transformInfo.scaleX + ww
            var scaleY = transformInfo.scaleY + hw
            // Order matters: scale about the local center, rotate by the negated rotateZ about
            // that center, then translate by the normalized offset times the viewport size.
            val matrix =
                Matrix().apply {
                    postScale(
                        scaleX,
                        scaleY,
                        localBounds.centerX(),
                        localBounds.centerY()
                    )
                    postRotate(
                        -transformInfo.rotateZ,
                        localBounds.centerX(),
                        localBounds.centerY()
                    )
                    postTranslate(
                        transformInfo.translationX * viewport.width(),
                        transformInfo.translationY * viewport.height()
                    )
                }

            boundsPath.reset()
            boundsPath.addRect(localBounds, Path.Direction.CW)
            boundsPath.transform(matrix)


            // The scale needed so both sides reach minBoxSize, and never below the real scale. For
            // example, a 50x400 source with a 75px minimum at scale 1 gives max(1.5, 0.1875, 1) =
            // 1.5.
            val actualScale = maxOf(
                minBoxSize / localBounds.width(),
                minBoxSize / localBounds.height(),
                transformInfo.scaleX
            )

            // Only non-graphic, non-sticker elements use the enlarged scale for the outline and
            // icons; the others reuse the bounds scale.
            if (!isGraphic && model !is DynamicSticker) {
                scaleX = actualScale + ww
                scaleY = actualScale + hw
            }

            matrix.reset()
            matrix.postScale(
                scaleX,
                scaleY,
                localBounds.centerX(),
                localBounds.centerY()
            )
            matrix.postRotate(
                -transformInfo.rotateZ,
                localBounds.centerX(),
                localBounds.centerY()
            )
            matrix.postTranslate(
                transformInfo.translationX * viewport.width(),
                transformInfo.translationY * viewport.height()
            )

            outlinePath.reset()
            outlinePath.addRect(localBounds, Path.Direction.CW)
            outlinePath.transform(matrix)

            // Anchor points, in order: top-left for delete, bottom-right for scale, a point below
            // the bottom center for rotate, and the center. The gap is divided by actualScale so
            // that after scaling it stays near 28dp on screen.
            val point = floatArrayOf(
                localBounds.left,
                localBounds.top,
                localBounds.right,
                localBounds.bottom,
                localBounds.centerX(),
                localBounds.bottom + 28f.dpToPixels() / actualScale,
                localBounds.centerX(),
                localBounds.centerY()
            )

            matrix.mapPoints(point)

            // Each icon is turned about its own center by the element's angle, then moved so that
            // its center lands on its mapped anchor.
            icons.forEach {
                it.matrix.reset()
                it.matrix.postRotate(
                    -transformInfo.rotateZ,
                    it.bitmap.width * 0.5f,
                    it.bitmap.height * 0.5f
                )
                when (it) {
                    is EditIcon.Delete -> {
                        it.matrix.postTranslate(
                            point[0] - it.bitmap.width * 0.5f,
                            point[1] - it.bitmap.height * 0.5f
                        )
                    }
                    is EditIcon.Scale -> {
                        it.matrix.postTranslate(
                            point[2] - it.bitmap.width * 0.5f,
                            point[3] - it.bitmap.height * 0.5f
                        )
                    }
                    is EditIcon.Rotate -> {
                        it.matrix.postTranslate(
                            point[4] - it.bitmap.width * 0.5f,
                            point[5] - it.bitmap.height * 0.5f
                        )
                    }
                }
            }


            // The center is kept for the icon gestures' distance and angle math.
            rotateHandlePoint[0] = point[6]
            rotateHandlePoint[1] = point[7]

            invalidate()
            return
        }
        visibility = View.GONE

    }


    /**
     * Paint order puts the dashed outline first, then the solid bounds, then the icons on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(outlinePath, dashPaint)
        canvas.drawPath(boundsPath, strokePaint)
        icons.forEach {
            canvas.drawBitmap(it.bitmap, it.matrix, strokePaint)
        }
    }

    /**
     * An icon can only be captured on ACTION_DOWN. While it is active, the detector takes the
     * events, and up or cancel then reports onDragEnd even when nothing changed. Multi-touch,
     * tap-only mode and presses off the icons go to gestureHelper.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 忽略多点触控
        if (!onlyTap && event.pointerCount <= 1) {
            if (event.action == MotionEvent.ACTION_DOWN && activeIcon == null) {
                activeIcon = findIconAt(event)
            }
            if (activeIcon != null) {
                gestureDetector.onTouchEvent(event)
                when (event.action) {
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {
                        activeIcon = null
                        model?.let { listener?.onDragEnd(it) }
                    }
                }
                return true
            }
        }
        return gestureHelper.onTouchEvent(event)
    }


    /**
     * onDrag receives single-tap coordinates, and onElementTap comes from the delete icon.
     */
    interface EditBoundsViewListener {
        fun onTransform(
            element: VisibleElement,
            scaleX: Float,
            scaleY: Float,
            rotation: Float,
            translateX: Float,
            translateY: Float,
            focusX: Float
        )

        fun onDrag(element: VisibleElement, dx: Float, dy: Float)

        fun onRotate(element: VisibleElement, angle: Float)

        fun onScale(element: VisibleElement, scale: Float)

        fun onDragEnd(element: VisibleElement)

        fun onElementTap(element: VisibleElement)

    }
}
