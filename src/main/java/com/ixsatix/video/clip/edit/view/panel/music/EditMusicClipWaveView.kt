/*
 * Draws an audio waveform as one filled Path of mirrored bars, one bar per (time, db) sample,
 * built up as samples arrive rather than on every draw. Sample times map to x through timeToPixels
 * at its default scale. onDraw then stretches the canvas horizontally by scale and shifts it left
 * by startTime, so zooming or scrolling needs only a redraw or relayout, not a rebuilt path. Width
 * comes from the host layout or from durationWidth, which setDuration and the scale setter keep in
 * step with the audio length. Data comes in through addValues, either directly or from the
 * LiveData observed in bindViewModel.
 */
package com.ixsatix.video.clip.edit.view.panel.music

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.base.Screen
import com.ixsatix.video.clip.edit.timeToPixels
import com.ixsatix.video.clip.edit.view.panel.main.EditClipSliderView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.panel.EditCheckpointViewModel
import kotlin.math.max
import kotlin.math.min

class EditMusicClipWaveView : View {

    @ColorInt
    private var waveColor = Color.BLACK

    /**
     * 音量及时间点集合
     */
    private val values = mutableListOf<Pair<Long, Int /* db */>>()

    /**
     * 波形图绘制路径
     */
    private val path = Path().apply {
        // Under the winding rule, overlapping bands between consecutive samples fill as a single
        // area.
        fillType = Path.FillType.WINDING
    }

    /**
     * 画笔
     */
    private val paint: Paint = Paint().apply {
        // The color is copied into the paint at construction, so readAttributes and setWaverColor
        // set paint.color directly, because changing waveColor alone would not reach the paint.
        color = waveColor
        strokeWidth = 5f
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    /**
     * 音频完整时长
     */
    private var duration = 0L

    /**
     * 按当前缩放计算出的总宽度
     */
    private var durationWidth: Int = 0

    /**
     * 绘制的起始时间
     */
    var startTime = 0L
        set(time) {
            field = time
            invalidate()
        }
    
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs, defStyleAttr)
    }

    /**
     * 绘制音量线
     */
    private fun drawValueLine(time: Long, /* db */value: Int) {
        // Joins the previous peak to this one as a band: move to the previous top, line to this
        // top and bottom, then back to the previous bottom. With no previous sample the move is
        // skipped and the path continues from its current point. Mid-height is the center and 45%
        // of height is full scale, plus 2 px; with height 100, a db of 100 spans y 3 to 97 and a
        // db of 0 still draws a 4 px sliver.
        moveToLastPeak()
        val centerY = height * 0.5f
        val line = height * 0.45f
        val x = time.timeToPixels().toFloat()
        val y = line * value / 100 + 2
        path.lineTo(x, centerY - y)
        path.lineTo(x, centerY + y)
        lineToLastPeak()
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Reads the color from the SoundWaveView styleable, defaulting to gray, and recycles the
        // typed array once it has been read.
        val array = context.obtainStyledAttributes(attrs, R.styleable.SoundWaveView, defStyleAttr, defStyleAttr)
        waveColor = array.getColor(R.styleable.SoundWaveView_sound_color, Color.GRAY)
        paint.color = waveColor
        array.recycle()
    }

    /**
     * 最后一个波峰
     */
    private fun lineToLastPeak() {
        val last = values.lastOrNull()
        if (last != null) {
            val x = last.first.timeToPixels().toFloat()
            val y = height * 0.45f * last.second / 100 + 2
            path.lineTo(x, height * 0.5f + y)
        }
    }

    private fun moveToLastPeak() {
        val last = values.lastOrNull()
        if (last != null) {
            val x = last.first.timeToPixels().toFloat()
            val y = height * 0.45f * last.second / 100 + 2
            path.moveTo(x, height * 0.5f - y)
        }
    }

    /**
     * 根据检查点的缩放更新布局宽度
     */
    private fun updateLayoutWidth(duration: Long, viewModel: EditCheckpointViewModel) {
        // Assumes the view already carries FrameLayout.LayoutParams; the width is the duration in
        // pixels at the checkpoint view model's scale, and reassigning the params triggers a
        // relayout.
        val params = layoutParams as FrameLayout.LayoutParams
        params.width = duration.timeToPixels(viewModel.scale)
        layoutParams = params
    }

    /**
     * 添加 db 到视图中
     */
    private fun addValue(time: Long, db: Int, isNowInvalidate: Boolean) {
        // drawValueLine runs before the add, so that values.lastOrNull() inside it still returns
        // the preceding sample.
        drawValueLine(time, db)
        values.add(Pair(time, db))
        if (isNowInvalidate) {
            invalidate()
        }
    }

    /**
     * 根据 scale 绘制整个音轨的宽度
     */
    var scale: Float = 1f
        set(scale) {
            // 缩放限制在 [0.01, 60] 之间
            field = min(60f, max(0.01f, scale))
            // For example, 100 becomes 60 and 0 becomes 0.01; durationWidth is recomputed at the
            // clamped scale, and requestLayout lets onMeasure use it when the width is
            // unconstrained.
            this.durationWidth = duration.timeToPixels(field)
            requestLayout()
        }

    private fun setDuration(duration: Long) {
        this.duration = duration
        // durationWidth uses whatever scale is set at this moment, which bindViewModel's fit
        // computation below depends on.
        this.durationWidth = duration.timeToPixels(scale)
        requestLayout()
    }

    fun bindViewModel(viewLifecycleOwner: LifecycleOwner, duration: Long, viewModel: EditViewModel) {
        setDuration(duration)
        val margin = context?.resources?.getDimension(R.dimen.music_clip_view_left_right_margin)?.toInt() ?: 0
        // Fits the whole track between the two slider handles and the side margins. For example, a
        // 1080 px screen with 40 px handles and 20 px margins leaves 960 px; with durationWidth
        // 1920 at scale 1, the scale becomes 0.5, and the setter then clamps it.
        scale = ((Screen.width - (EditClipSliderView.handleWidth() * 2) - margin * 2) * 1.0 / durationWidth).toFloat()
        // Samples emitted by the wave view model are appended to whatever has already been added
        // directly through addValues.
        viewModel.waveViewModel().waveData().observe(viewLifecycleOwner, Observer {
            addValues(it)
        })
    }

    fun bindCheckpoint(viewLifecycleOwner: LifecycleOwner, duration: Long, viewModel: EditCheckpointViewModel) {
        // The layout width is set from the checkpoint scale before setDuration, and it is
        // re-synced on every scale emission, even when the scale has not changed.
        updateLayoutWidth(duration, viewModel)
        setDuration(duration)
        viewModel.scaleLiveData.observe(viewLifecycleOwner, Observer { scale ->
            // 如果检查点内的 scale 和 Wave 内的 scale 不一样再刷新
            if (scale != this@EditMusicClipWaveView.scale) {
                this@EditMusicClipWaveView.scale = scale
            }
            // 同步布局宽度
            updateLayoutWidth(duration, viewModel)
        })
    }

    /**
     * Adds every sample without invalidating and then invalidates once, so a whole batch costs a
     * single redraw.
     */
    fun addValues(data: List<Pair<Long, Int>>) {
        for (item in data) {
            addValue(item.first, item.second, isNowInvalidate = false)
        }
        invalidate()
    }

    var readValueCount: Int = 0

    var readValueSum: Int = 0

    var count: Int = 0

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        (canvas.scale(scale, 1f))
        // Because scaling comes first, the translation is in unscaled path units, matching
        // startTime.timeToPixels(); the scale stretches only x and leaves bar heights untouched.
        canvas.translate(-startTime.timeToPixels().toFloat(), 0f)
        canvas.drawPath(path, paint)
        count++
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // Under EXACTLY or AT_MOST the parent's size is used as given; only an UNSPECIFIED width
        // falls back to durationWidth, and an unspecified height falls back to defaultHeight.
        val width = if (MeasureSpec.AT_MOST == widthMode || MeasureSpec.EXACTLY == widthMode) widthSize else {
            this.durationWidth
        }

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val height = if (MeasureSpec.AT_MOST == heightMode || MeasureSpec.EXACTLY == heightMode) heightSize else defaultHeight
        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The mid-height start point is placed only while the path is still empty; when the
        // height changes after samples exist, the path is rebuilt from them at the new height.
        if (path.isEmpty) {
            // 定位初始点
            path.moveTo(0f, h.toFloat() / 2)
        } else if (h != oldh) {
            val samples = values.toList()
            values.clear()
            path.reset()
            path.moveTo(0f, h.toFloat() / 2)
            for (item in samples) {
                addValue(item.first, item.second, isNowInvalidate = false)
            }
        }
    }

    fun setWaverColor(@ColorInt colorInt: Int) {
        this.waveColor = colorInt
        paint.color = colorInt
    }

    /**
     * Used by onMeasure, 50 dp, only when the height is unconstrained.
     */
    private val defaultHeight = DensityUtils.dpToPx(50)
}
