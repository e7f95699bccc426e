/*
 * Draws a rounded placeholder bar along the main track of the timeline, shown only while no
 * element sits on Track.Main. bindViewModel feeds it the latest element end, the timeline scale
 * and the shared scroll offset. Duration and scale set its width through toWidth. Half-screen
 * padding on both sides lets the bar line up with the screen centre, and every scroll change
 * re-applies the width and redraws.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import androidx.lifecycle.LifecycleOwner

import com.ixsatix.video.clip.base.Screen
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.coat.getMaxEnd
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.toWidth

import kotlin.jvm.JvmOverloads

/**
 * 功能描述：编辑主轨道背景视图
 */
class EditMainBgView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {


    private var duration: Long = 0L
    private var scale: Float = 1f

    private val textPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#F6F7F9")
        }
    }

    private var drawingRect: Rect = Rect()

    init {
        setPadding(Screen.halfWidth, 0, Screen.halfWidth, 0)
    }

    private fun refresh() {
        updateWidth(duration, scale)
        invalidate()
    }

    /**
     * 更新宽度
     */
    private fun updateWidth(duration: Long, scale: Float) {
        // This needs layoutParams, so the view must already sit in a parent before a changed
        // duration or any scroll value arrives.
        layoutParams.width = duration.toWidth(scale)
        requestLayout()
    }

    fun bindViewModel(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel) {
        viewModel.elementList.observe(lifecycleOwner) {
            setDuration(it.getMaxEnd())
            val mainElementCount = it.count { element ->
                element.track == Track.Main
            }
            // The bar is visible only when the list holds no Track.Main element. A single main
            // element hides it.
            if (mainElementCount == 0) {
                visibility = VISIBLE
            } else {
                visibility = GONE
            }
        }
        viewModel.timelineScale.observe(lifecycleOwner) {
            setScale(it)
        }
        viewModel.timelineScrollX.observe(lifecycleOwner) {
            scrollX = it
        }
    }


    fun getDuration() = duration

    fun getScale() = scale

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // getDrawingRect follows scrollX, so the bar moves with the timeline. The two 10f values
        // set the corner radius in pixels.
        getDrawingRect(drawingRect)
        canvas.drawRoundRect(
            drawingRect.left.toFloat() + paddingLeft,
            drawingRect.top.toFloat(),
            drawingRect.right.toFloat() + paddingRight,
            drawingRect.bottom.toFloat(),
            10f,
            10f,
            textPaint
        )
    }

    fun setDuration(duration: Long) {
        // An equal value is ignored. Setting 5000 twice runs refresh only once.
        if (this.duration != duration) {
            this.duration = duration
            refresh()
        }
    }

    fun setScale(scale: Float) {
        // This only stores the value. The new width is applied at the next refresh, which
        // setDuration or setScrollX triggers.
        this.scale = scale
    }

    override fun setScrollX(value: Int) {
        super.setScrollX(value)
        refresh()
    }

}
