/*
 * Draws a full-parent coaching overlay that dims its parent, cuts a clear circle over an anchor
 * view, outlines that circle and places a one-line tip label above it, joined to the circle by a
 * vertical line. A caller invokes show once: it stores the guide info, converts the anchor's
 * center from window coordinates into the parent's coordinates, adds the overlay at match-parent
 * size and positions the label. onDraw later reads the stored center and getLineTopY, so the
 * line's top end and the label's bottom edge share one Y. A tap anywhere on the overlay removes it
 * and then notifies the listener.
 */
package com.ixsatix.module.ttxs.imageedit.common.guide

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.module.ttxs.imageedit.common.guide.core.GuideCallback
import com.ixsatix.module.ttxs.photoedit.R

class HollowGuideView : FrameLayout {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    /**
     * radius is in pixels and is used both for the cleared hole and for its outline; textResId is
     * a string resource set on the tip label.
     */
    data class HollowGuideInfo(val anchorView: View, val radius: Float, val textResId: Int) {
        override fun toString(): String =
            "GuideInfo(anchorView=$anchorView, radius=$radius, textResId=$textResId)"
    }

    private var guideInfo: HollowGuideInfo? = null
    private var dismissListener: GuideCallback? = null
    /**
     * The anchor's center in the parent's coordinate space, which this view shares because it
     * fills the parent; both stay 0 until show runs.
     */
    private var anchorCenterX: Float = 0f
    private var anchorCenterY: Float = 0f
    private val paint = Paint()
    /**
     * DST_OUT erases the destination wherever the source is drawn, so the filled circle clears the
     * dim layer instead of painting blue.
     */
    private val clearXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    private val bounds = RectF()

    private fun init() {
        // A ViewGroup skips onDraw by default, so without this neither the dim nor the hole would
        // be drawn.
        setWillNotDraw(false)
        paint.isAntiAlias = true
        paint.color = IxsatixApplication.getContext().resources.getColor(R.color.blue_2254F4)
        // One paint serves the hole fill, the outline and the line; stroke width only affects the
        // last two.
        paint.strokeWidth = DensityUtils.dp2px(IxsatixApplication.getContext(), 4f).toFloat()

        setOnClickListener { dismiss() }
    }

    /**
     * Only acts while attached to a ViewGroup, so a repeat tap after removal does nothing and the
     * listener fires at most once per show.
     */
    private fun dismiss() {
        (parent as? ViewGroup)?.let {
            it.removeView(this)
            dismissListener?.onComplete()
        }
    }

    // Y coordinate where the line above the highlighted circle ends
    private fun getLineTopY(): Float {
        // Returns 0 when show has not run; e.g. center Y 300, radius 40 and 26dp at density 2
        // (52px) give 208.
        return guideInfo?.run {
            anchorCenterY - radius - DensityUtils.dp2px(context, 26f)
        } ?: 0f
    }

    fun show(parentView: ViewGroup, guideInfo: HollowGuideInfo, dismissListener: GuideCallback?) {
        // An overlay that is already attached ignores further calls and keeps its first info.
        if (parent != null) {
            return
        }
        this.guideInfo = guideInfo
        this.dismissListener = dismissListener

        val location = IntArray(2)
        parentView.getLocationInWindow(location)
        val parentWindowX = location[0]
        val parentWindowY = location[1]

        // The same array is reused; e.g. parent at window Y 100 and anchor at window Y 400 with
        // height 60 give anchorCenterY 330.
        guideInfo.anchorView.getLocationInWindow(location)
        anchorCenterX = location[0] - parentWindowX + guideInfo.anchorView.width / 2f
        anchorCenterY = location[1] - parentWindowY + guideInfo.anchorView.height / 2f

        // layoutParams exists only after the view is added, so the match-parent overrides must
        // follow addView.
        parentView.addView(this)
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        requestLayout()

        val padding = DensityUtils.dp2px(context, 11f)
        val tipsTextView = TextView(context).apply {
            setTextColor(context.resources.getColor(R.color.white))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            gravity = Gravity.CENTER
            setPadding(padding, 0, padding, 0)
        }

        tipsTextView.setText(guideInfo.textResId)
        tipsTextView.setBackgroundResource(R.drawable.mark_hollow_guide_text_bg)
        tipsTextView.setMaxLines(1)

        // Center the tip above the anchor, clamped to stay inside the parent's horizontal margins
        val x = (anchorCenterX - (2 * padding + tipsTextView.paint.measureText(tipsTextView.text.toString())) / 2f).toInt()
        val margin = DensityUtils.dp2px(context, 15f)
        // The label width is both paddings plus the measured text width; e.g. 244px wide, margin
        // 30px: x −72 clamps to 30, and on a 720px parent x 600 would end at 844 past 690, so it
        // becomes 446.
        val leftMargin = if (x < margin) {
            margin
        } else if ((x + (2 * padding + tipsTextView.paint.measureText(tipsTextView.text.toString()))) > parentView.width - margin) {
            (parentView.width - margin - (2 * padding + tipsTextView.paint.measureText(tipsTextView.text.toString()))).toInt()
        } else {
            x
        }
        val height = DensityUtils.dp2px(context, 48f)

        val lp = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            height
        )
            .apply {
                this.leftMargin = leftMargin
                // Subtracting the fixed label height puts the label's bottom edge exactly where
                // the vertical line ends.
                topMargin = (
                    getLineTopY() - height
                    )
                    .toInt()
            }
        addView(tipsTextView, lp)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        guideInfo?.let {
            if (canvas == null) {
                return
            }
            val centerX = anchorCenterX
            val centerY = anchorCenterY
            val radius = it.radius
            bounds.set(0f, 0f, width.toFloat(), height.toFloat())
            // Drawing into an offscreen layer means DST_OUT clears only this view's dim, not
            // whatever the parent drew beneath it; restoring composites the result.
            val canvasToRestore = canvas.saveLayer(
                bounds.left,
                bounds.top,
                bounds.right,
                bounds.bottom,
                null,
                Canvas.ALL_SAVE_FLAG
            )
            // Dim the whole view, then punch a transparent hole over the anchor
            canvas.drawARGB(127, 0, 0, 0)
            paint.style = Paint.Style.FILL
            paint.xfermode = clearXfermode
            canvas.drawCircle(
                centerX,
                centerY,
                radius,
                paint
            )
            // Resetting the mode lets the outline and line that follow paint blue normally instead
            // of erasing.
            paint.xfermode = null
            canvas.restoreToCount(canvasToRestore)

            paint.style = Paint.Style.STROKE
            canvas.drawCircle(
                centerX,
                centerY,
                radius,
                paint
            )
            // Runs from the top of the circle up to getLineTopY, meeting the label's bottom edge.
            canvas.drawLine(
                centerX,
                centerY - radius,
                centerX,
                getLineTopY(),
                paint
            )
        }
    }
}
