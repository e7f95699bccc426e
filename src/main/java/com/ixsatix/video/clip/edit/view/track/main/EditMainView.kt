/*
 * Draws one main-track video clip: a strip of frame thumbnails with a clip outline, a trim slider,
 * and small mute, reverse and speed indicators. `bind` stores the model and its frames, then
 * either shows a single thumbnail or binds the clip and slider views and sets `scale` and
 * `scroll`. Setting `scale` re-runs `updateLayout`, which sizes the view and repositions the hint.
 * Setting `scroll` rebinds the thumbnails. Both setters read `model`, so `bind` must assign it
 * first. Touches that start outside the clip outline are not consumed.
 */
package com.ixsatix.video.clip.edit.view.track.main

import android.content.Context
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.base.durationToPixels
import com.ixsatix.video.clip.edit.model.FrameEntity
import com.ixsatix.video.clip.edit.model.media.element.video.CommonVideo
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainCommonVideo
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.edit.service.VideoFrameCache
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels
import kotlinx.android.synthetic.main.view_edit_main.view.*
import kotlinx.android.synthetic.main.view_edit_main_slider.view.*
import kotlin.math.ceil
import kotlin.math.roundToInt

class EditMainView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_edit_main, this)
    }

    /**
     * Every assignment recomputes the width, the thumb offset and the indicators through
     * `updateLayout`.
     */
    var scale = 1F
        set(value) {
            field = value
            updateLayout()
        }

    var scroll = 0
        set(value) {
            field = value
            updateThumbs()
        }

    private var frames = listOf<FrameEntity>()

    lateinit var model: MainVideo

    private fun updateLayout() {
        sliderView.scale = scale
        clipView.scale = scale
        // One is added to the duration before conversion, and one slider width is added on each
        // side so the handles sit outside the clip.
        layoutParams.width = (model.duration + 1).durationToPixels(scale) + EditMainSliderView.sliderWidth * 2
        thumbsView.scrollX = model.selfStart.durationToPixels(scale)
        hintLayout.run {
            (layoutParams as? RelativeLayout.LayoutParams)?.run {
                // While selected the hint starts at the left edge. Otherwise it is pushed right
                // past the incoming transition, with 0 when there is none.
                leftMargin = (if (this@EditMainView.isSelected) 0L else model.transitionIn?.duration ?: 0L).durationToPixels(scale)
                hintLayout.layoutParams = this
            }
        }
        requestLayout()
        // Indicators depend on the measured width of `sliderCenter`, so they are recomputed after
        // the layout pass requested above.
        post {
            updateIndicators(model, sliderView.isVisible)
        }
    }

    private fun updateIndicators(mainVideo: MainVideo, isVisible: Boolean) {
        // RTL 没有处理
        sliderView.durationLabel.isInvisible = (32.dpToPixels() + 4.dpToPixels()) > sliderView.sliderCenter.width && isVisible
        when (mainVideo) {
            is MainCommonVideo -> {
                muteView.isVisible = isIndicatorVisible(mainVideo, muteView, isVisible)
                reverseView.isVisible = isIndicatorVisible(mainVideo, reverseView, isVisible)
                speedView.isVisible = isIndicatorVisible(mainVideo, speedView, isVisible)
                speedView.text = "${mainVideo.speed}x"
            }
            else -> {
                muteView.isVisible = false
                reverseView.isVisible = false
                speedView.isVisible = false
            }
        }
    }

    private fun hitTestClip(x: Int, y: Int): Boolean {
        val path = Path(clipView.path)
        // 将裁剪路径平移到触摸点所在的 16383 像素区段内再做命中判断
        val dx = EditMainSliderView.sliderWidth - x / 16383 * 16383
        val correct = x % 16383
        val mat = Matrix()
        mat.postTranslate(dx.toFloat(), 0f)
        path.transform(mat)
        val r = RectF()
        path.computeBounds(r, true)
        val ir = Rect()
        r.roundOut(ir)
        val region = Region(ir)
        // The region is clipped to the path's rounded-out bounds, so only points inside the
        // outline count as hits.
        region.setPath(path, region)
        return region.contains(correct, y)
    }

    /**
     * 这三个图标的实际宽度依次是 16dp、16dp、32dp，考虑间隔 2dp，所以加起来的偏移量需要加上 2dp
     */
    private fun isIndicatorVisible(mainVideo: MainCommonVideo, indicatorView: View, isVisible: Boolean): Boolean {
        // While the slider is visible, 32dp is reserved on the right of the centre area, plus a
        // further 4dp padding.
        val margin = if (isVisible) 32.dpToPixels() else 0
        // Before layout, the width is 0 and every enabled indicator counts as fitting.
        val max = if (sliderView.sliderCenter.width > 0) sliderView.sliderCenter.width - margin - 4.dpToPixels() else Int.MAX_VALUE
        val offset1 = if (mainVideo.isMute) 16.dpToPixels() + 2.dpToPixels() else 0
        val offset2 = if (mainVideo.isReversed) 16.dpToPixels() + 2.dpToPixels() else 0
        val offset3 = if (mainVideo.speed == 1F) 0 else 32.dpToPixels() + 2.dpToPixels()
        // Each indicator fits only if the widths of itself and those to its left are below `max`.
        // Example: muted, reversed and at 2x speed, the speed label needs `max` > 18 + 18 + 34 =
        // 70dp.
        return when (indicatorView) {
            muteView -> {
                max > offset1 && mainVideo.isMute
            }
            reverseView -> {
                max > offset1 + offset2 && mainVideo.isReversed
            }
            speedView -> {
                max > offset1 + offset2 + offset3 && mainVideo.speed != 1F
            }
            else -> {
                false
            }
        }
    }

    private fun updateThumbs() {
        thumbsView.bindThumbs(getScaledThumbs(), model, scale, scroll)
    }

    private fun updateThumbnail() {
        val thumbs = getScaledThumbs()
        // The source frame index is clamped to the last scaled thumb.
        Glide.with(context)
                .load(thumbs[(model.selfStart.durationToPixels(scale) / VideoFrameCache.defaultFrameCount).coerceAtMost(thumbs.size - 1)].framePath.get())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(thumbView)
        // In thumbnail mode the width is fixed rather than derived from the duration.
        layoutParams.width = VideoFrameCache.defaultFrameCount + EditMainSliderView.sliderWidth * 2
        requestLayout()
    }

    private fun getScaledThumbs(): List<FrameEntity> {
        // One thumb is used per 2000 duration units at the current scale. Example: a
        // `selfDuration` of 10000 at scale 0.5 gives ceil(2.5) = 3 thumbs.
        val count = ceil((model.selfDuration * scale / 2000).toDouble()).toInt()
        val thumbs = arrayListOf<FrameEntity>()
        for (index in 0 until count) {
            // The thumb index is divided by the scale and, for `CommonVideo`, multiplied by the
            // non-negative speed. It is clamped to the last frame. Example: scale 0.5 at speed 1
            // picks frames 0, 2 and 4.
            val i = if (model is CommonVideo) {
                val localSpeed = (model as CommonVideo).speed.coerceAtLeast(0f)
                ((index / scale) * localSpeed).roundToInt().coerceAtMost(frames.size - 1)
            } else {
                (index / scale).roundToInt().coerceAtMost(frames.size - 1)
            }
            thumbs.add(frames[i])
        }
        return thumbs
    }

    fun bind(mainVideo: MainVideo, viewModel: EditViewModel) {
        val frames = viewModel.frameCache.getFrames(mainVideo)
        model = mainVideo
        this.frames = frames
        // With an empty main track, only the static thumbnail is shown. The slider, scale and
        // scroll are left untouched.
        if (viewModel.mainTrack.items.isEmpty()) {
            thumbView.isVisible = true
            clipView.isVisible = false
            updateThumbnail()
        } else {
            thumbView.isVisible = false
            clipView.isVisible = true
            clipView.bind(mainVideo, viewModel)
            sliderView.bind(mainVideo, viewModel, object : EditMainSliderView.SlideListener {
                override fun onSlide() {
                    hintLayout.isGone = true
                }

                override fun onSlideFinished() {
                    hintLayout.isVisible = true
                }
            })
            // `model` and `frames` are already assigned above, because these setters read them.
            scale = viewModel.scale
            scroll = viewModel.coverHelper.offsetPixels()
            isSelected = mainVideo.id == viewModel.currentElement?.id
            // Every clip counts as activated when nothing is selected, and only the selected clip
            // otherwise.
            isActivated = viewModel.currentElement?.run { mainVideo.id == id } ?: true
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false on a down outside the outline leaves the whole gesture unconsumed by
        // this view.
        if (event.action == MotionEvent.ACTION_DOWN && !hitTestClip(event.x.toInt(), event.y.toInt())) {
            return false
        }
        return super.onTouchEvent(event)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // The slider is shown only while selected. The layout is redone because the hint margin
        // depends on selection.
        sliderView.isVisible = selected
        updateLayout()
    }
}
