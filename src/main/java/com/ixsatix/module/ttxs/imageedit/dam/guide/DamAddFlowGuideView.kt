/*
 * Dims the whole screen, cuts a rounded hole over one target rectangle, outlines it and draws a
 * line up to a one-line tip label, with an animated hint image placed at the target's center.
 * show() attaches the overlay to a parent and stores the target, mode and callbacks. It also
 * builds the label and image children, and onDraw reads the same stored GuideInfo to paint the
 * hole, border and line. Every touch is consumed and passed through a GestureDetector: taps
 * outside the hole call dismiss(), which detaches the view and reports completion, while taps or
 * long presses inside forward raw screen coordinates to the hollow-click callback.
 */
package com.ixsatix.module.ttxs.imageedit.dam.guide

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.imageloader.ImageLoader
import com.ixsatix.module.ttxs.imageedit.common.guide.base.CompleteListener
import com.ixsatix.module.ttxs.imageedit.util.StatusBarUtil
import com.ixsatix.module.ttxs.photoedit.R

/**
 *<p>
 *   资产库功能新手引导
 * </p>
 */
class DamAddFlowGuideView : FrameLayout {

    /**
     * Holds the target area in this view's drawing coordinates, the label text and the animated
     * image shown at the rect's center.
     */
    data class GuideInfo(
        val rect: RectF,
        @StringRes
        val textResId: Int,
        @DrawableRes
        val gifResId: Int,
    )

    private val paint = Paint()
    /**
     * DST_OUT erases the destination wherever the source paints, which is how the hole is punched
     * through the dim layer.
     */
    private val clearXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    private val viewRect = RectF()
    /**
     * The 4dp corner radius is shared by the hole and its border so both outlines match.
     */
    private val cornerRadius = DensityUtils.dp2px(IxsatixApplication.getContext(),4f).toFloat()

    private lateinit var mGestureDetector: GestureDetector

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    ) {
        init()
    }

    private fun init() {
        // Needed because FrameLayout skips onDraw by default; without it no dim, hole or border
        // would appear.
        setWillNotDraw(false)

        paint.isAntiAlias = true
        paint.color = IxsatixApplication.getContext().resources.getColor(R.color.blue_2254F4)
        // The same paint and 4dp width serve both the border and the connecting line; the fill
        // pass ignores the width.
        paint.strokeWidth = DensityUtils.dp2px(IxsatixApplication.getContext(),4f).toFloat()

        mGestureDetector = GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {

                private fun isInsideGuide(event: MotionEvent): Boolean {
                    val info = guideInfo ?: return false
                    val x = event.rawX
                    val y = event.rawY

                    // Raw coordinates are screen-based, so the rect is shifted down by the
                    // status-bar height before the hit test; the cast requires the view to be
                    // created with an Activity context.
                    val statusBarH = StatusBarUtil.getStatusBarHeight(context as Activity)
                    val targetRect = RectF(info.rect)
                    targetRect.offset(0f, statusBarH.toFloat())
                    return targetRect.contains(x, y)
                }

                // Only fires when show() enabled long press, that is in long-click mode.
                override fun onLongPress(e: MotionEvent) {
                    if (isInsideGuide(e)) {
                        hollowClickListener?.invoke(e.rawX, e.rawY)
                    }
                }

                // Outside taps close the guide in both modes; in long-click mode an inside tap
                // does nothing, leaving the long press as the only trigger.
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    if (!isInsideGuide(e)) {
                        dismiss()
                    } else if (!longClickGuide) {
                        hollowClickListener?.invoke(e.rawX, e.rawY)
                    }
                    return true
                }
            }
        )
    }

    private var guideInfo: GuideInfo? = null
    private var longClickGuide = false// 长按新手引导
    private var completeListener: CompleteListener? = null
    private var hollowClickListener: ((rawX: Float, rawY: Float) -> Unit)? = null

    /**
     * Gives the label anchor as the rect top minus 26dp, e.g. a top of 300px at density 3 gives
     * 300 - 78 = 222px; returns 0 when no guide is set.
     */
    private fun getLineTopY(): Float {
        guideInfo?.apply {
            val rect = rect
            return rect.centerY() - rect.height() / 2 - DensityUtils.dp2px(context,26f)
        } ?: return 0f
    }

    /**
     * Only acts while attached, so completion fires once per show and repeated calls do nothing.
     */
    fun dismiss() {
        (parent as? ViewGroup)?.let { parent ->
            parent.removeView(this)
            completeListener?.onComplete()
        }
    }

    fun show(
        parentView: ViewGroup,
        guideInfo: GuideInfo,
        isLongClickGuide: Boolean,
        onHollowClickListener: ((rawX: Float, rawY: Float) -> Unit)?,
        onCompleteListener: CompleteListener?,
    ) {
        // If the view is already attached, the call is ignored and the first guide's state and
        // callbacks are kept.
        if (this.parent != null) {
            return
        }
        this.guideInfo = guideInfo
        this.longClickGuide = isLongClickGuide
        this.completeListener = onCompleteListener
        this.hollowClickListener = onHollowClickListener
        mGestureDetector.setIsLongpressEnabled(isLongClickGuide)
        parentView.addView(this)
        // addView has already supplied default layout params, which are widened here to fill the
        // parent.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        requestLayout()

        // 文字
        val textPadding = DensityUtils.dp2px(this@DamAddFlowGuideView.context,11f)
        val tips = TextView(context).apply {
            setTextColor(context.resources.getColor(R.color.white))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            gravity = Gravity.CENTER
            setPadding(textPadding, 0, textPadding, 0)
            setText(guideInfo.textResId)
            setBackgroundResource(R.drawable.mark_hollow_guide_text_bg)
            maxLines = 1
        }
        // The label is not laid out yet, so its width is measured from the text paint and the
        // padding is added on both sides by hand.
        val textWidth = tips.paint.measureText(tips.text.toString()) + textPadding * 2
        val textHeight = DensityUtils.dp2px(this@DamAddFlowGuideView.context,48f)
        var textMarginStart = (guideInfo.rect.centerX() - textWidth / 2).toInt()
        val minMargin = DensityUtils.dp2px(this@DamAddFlowGuideView.context,15f)
        // Keeps the label at least 15dp from each parent edge; e.g. width 1080, margin 45px, text
        // 400px and centerX 1000 give a start of 800, and 800 + 400 > 1035, so the start becomes
        // 635.
        if (textMarginStart < minMargin) {
            textMarginStart = minMargin
        } else if (textMarginStart + textWidth > parentView.width - minMargin) {
            textMarginStart = (parentView.width - minMargin - textWidth).toInt()
        }
        addView(
            tips,
            LayoutParams(LayoutParams.WRAP_CONTENT, textHeight.toInt()).apply {
                leftMargin = textMarginStart
                // Places the bottom of the 48dp label on the top end of the connecting line.
                topMargin = (getLineTopY() - textHeight).toInt()
            },
        )

        // 按住操作的指导动图
        val ivTouch = ImageView(context)
        addView(ivTouch, LayoutParams(DensityUtils.dp2px(this@DamAddFlowGuideView.context,119f), DensityUtils.dp2px(this@DamAddFlowGuideView.context,140f)).apply {
            // The image's top-left corner sits at the rect center.
            leftMargin = guideInfo.rect.centerX().toInt()
            topMargin = guideInfo.rect.centerY().toInt()
        })
        ImageLoader.getInstance().loadGif(context,guideInfo.gifResId, ivTouch)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        guideInfo ?: return
        val targetRect = guideInfo!!.rect
        canvas ?: return
        viewRect.set(0F, 0F, width.toFloat(), height.toFloat())
        // The off-screen layer lets the DST_OUT pass erase only the dim fill, not what the parent
        // already drew beneath.
        val saveLayer = canvas.saveLayer(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom, null, Canvas.ALL_SAVE_FLAG)
        // Fills the whole layer with half-transparent black.
        canvas.drawARGB(127, 0, 0, 0)

        paint.style = Paint.Style.FILL
        paint.xfermode = clearXfermode
        canvas.drawRoundRect(targetRect, cornerRadius, cornerRadius, paint)
        // Cleared so the border and line below draw normally after the layer is merged back.
        paint.xfermode = null

        canvas.restoreToCount(saveLayer)

        // 边框
        paint.style = Paint.Style.STROKE
        canvas.drawRoundRect(targetRect, cornerRadius, cornerRadius, paint)

        // 从引导区域顶部中心向上的连线
        val centerX = targetRect.centerX()
        canvas.drawLine(centerX, targetRect.centerY() - targetRect.height() / 2, centerX, getLineTopY(), paint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The detector sees every event in each gesture, and returning true makes the overlay
        // swallow all touches meant for views beneath it.
        mGestureDetector.onTouchEvent(event)
        return true
    }
}
