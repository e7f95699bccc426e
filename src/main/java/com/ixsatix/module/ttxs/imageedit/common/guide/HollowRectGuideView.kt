/*
 * A full-size FrameLayout overlay for a guide. On creation it prepares a blue anti-aliased paint
 * with a 4dp stroke, a DST_OUT transfer mode, two rectangles and a guide bitmap decoded from
 * resources. Drawing and touch handling branch on a GuideListener field. When that field is null,
 * onDraw draws only what the superclass draws, and touches go through normal dispatch.
 */
package com.ixsatix.module.ttxs.imageedit.common.guide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.module.ttxs.photoedit.R

class HollowRectGuideView : FrameLayout {
    private val paint = Paint()
    private val hollowRect = RectF()
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

    private val clipRect = RectF()
    private var guideBitmap: Bitmap? = null


    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        // A ViewGroup skips onDraw by default, so this flag is needed for onDraw to be called.
        setWillNotDraw(false)
        paint.apply {
            isAntiAlias = true
            color = IxsatixApplication.getContext().resources.getColor(R.color.blue_2254F4)
            // The stroke width is 4dp converted to pixels for the app's screen density.
            strokeWidth = DensityUtils.dipToPx(IxsatixApplication.getContext(), 4.0f).toFloat()
        }
        guideBitmap =
            BitmapFactory.decodeResource(resources, R.drawable.mark_guide_line)
        // Even a null listener makes the view clickable on Android, so the overlay takes taps
        // instead of passing them to the views beneath.
        setOnClickListener(null)
    }

    // The listener is never assigned, so the branches that need it cannot run.
    private var listener: GuideListener? = null


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val listener = listener
        // With no canvas or no listener, onDraw stops after the superclass drawing.
        if (canvas == null || listener == null) {
            return
        }
        throw NullPointerException()
    }


    private fun getLineTopY(): Float {
        if (listener != null) {
            throw NullPointerException()
        }
        return 0f
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val listener = listener
        if (ev.action == MotionEvent.ACTION_DOWN && listener != null) {
            ev.x
            ev.y
            throw NullPointerException()
        }
        // Apart from that listener branch, events follow the normal FrameLayout dispatch.
        return super.dispatchTouchEvent(ev)
    }

    class GuideListener
}
