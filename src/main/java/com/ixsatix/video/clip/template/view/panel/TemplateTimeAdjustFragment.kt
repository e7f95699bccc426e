/*
 * Lets the user retime the selected timeline element by dragging a range handle over a horizontal
 * strip of frame thumbnails, while the strip and the player follow each other. onViewCreated
 * builds the strip, fills it from the timeline's coats, installs the range scroller, then links
 * scrolling to player seeks and player position to scrolling. Each range change is pushed at once
 * to the matching coat view model without video sync. On every exit the element is written once
 * more with sync, playback is paused, and a history entry is recorded only if start or end moved.
 */
package com.ixsatix.video.clip.template.view.panel

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.base.OffsetLinearLayoutManager
import com.ixsatix.video.clip.base.decoration.RecyclerStrokeDecoration
import com.ixsatix.video.clip.edit.millisToFrames
import com.ixsatix.video.clip.edit.toMillis
import com.ixsatix.video.clip.edit.coat.getDisplayTime
import com.ixsatix.video.clip.edit.coat.getMaxEnd
import com.ixsatix.video.clip.edit.coat.element.EffectCoatElement
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.coat.element.impl.AudioCoat
import com.ixsatix.video.clip.edit.coat.element.impl.CustomTextElement
import com.ixsatix.video.clip.edit.coat.element.impl.EffectCoat
import com.ixsatix.video.clip.edit.coat.element.impl.ImageElement
import com.ixsatix.video.clip.edit.coat.element.impl.StickerElement
import com.ixsatix.video.clip.edit.model.TimeRangeDirection
import com.ixsatix.video.clip.edit.view.base.BaseVideoNavigationFragment
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoPanelFragmentConfig
import com.ixsatix.video.clip.edit.viewmodel.EditPlayerViewModel
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.template.vo.FrameItem
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentTemplateTimeAdjustBinding
import kotlin.math.max
import kotlin.math.min

class TemplateTimeAdjustFragment :
    BaseVideoNavigationFragment<EditViewModel, FragmentTemplateTimeAdjustBinding>(R.layout.fragment_template_time_adjust) {
    /**
     * Original bounds of the element, captured in initScroller and compared in adjustSuccess to
     * decide saving and analytics.
     */
    private var startTime = 0L
    private var endTime = 0L
    private var frameAdapter: TimeAdjustAdapter? = null
    private var isDragState = false
    private var isAdjustFinished = false
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isAdjustFinished = false
        // With no selected coat the panel stays empty: no adapter, listeners or time-adjusting
        // mode are set.
        val coat = viewModel.selectedCoat ?: return
        frameAdapter = TimeAdjustAdapter(this)
        binding.rvFrame.apply {
            layoutManager = OffsetLinearLayoutManager(this@TemplateTimeAdjustFragment.context, RecyclerView.HORIZONTAL, false)
            adapter = frameAdapter
            addItemDecoration(RecyclerStrokeDecoration())
        }
        binding.ivConfirm.setOnClickListener {
            adjustSuccess()
            closeSelf()
        }
        viewModel.editMode.setTimeAdjusting(true)
        initData()
        initScroller(coat)
        bindPlayer()
    }

    private fun adjustSuccess() {
        if (isAdjustFinished) return
        isAdjustFinished = true
        viewModel.editMode.setTimeAdjusting(false)
        // Removing the position observer first stops the strip from following the player while the
        // final update and pause run.
        viewModel.playerViewModel.positionLiveData.removeObservers(viewLifecycleOwner)
        var needSave = false
        viewModel.selectedCoat?.let {
            // Rewrites the element's current start and duration with syncVideo true, so the final
            // state is synced; no movement direction is passed.
            updateCoat(it, it.start, it.duration, true)
            // If the playhead now lies outside the element, playback pauses at the time
            // getDisplayTime derives for it.
            if (it.start > viewModel.playerViewModel.currentTime || it.end < viewModel.playerViewModel.currentTime) {
                viewModel.playerViewModel.pauseAt(
                    getDisplayTime(
                        it, viewModel.businessMode, viewModel.playerViewModel.currentTime
                    )
                )
            }
            // Example: original 1000–3000 and now 1500–3500 gives needSave true; the duration
            // stays 2000 while the start changed, so the event below is also tracked.
            needSave = (startTime != it.start || endTime != it.end)
            if (startTime != it.start && endTime - startTime == it.duration) {
                //调整位置但时长没变算一次时间调整
                Analytics.track(BusinessMode.SIMPLE, "元素时刻调整", "视频剪辑编辑器")
            }
        }
        if (viewModel.playerViewModel.isPlaying2) viewModel.playerViewModel.pauseAt()
        if (needSave) {
            viewModel.historyViewModel.update(R.string.video_template_time_adjust)
        }
    }

    //绑定播放器
    private fun bindPlayer() {
        // Posting waits for layout, so the initial scroll can move the strip to the player's
        // current time, converted to pixels at defaultWidth per frame.
        binding.rvFrame.post(object : Runnable {
            override fun run() {
                binding.rvFrame.scrollBy(
                    viewModel.playerViewModel.currentTime.millisToFrames(
                        frameWidth = TimeAdjustAdapter.defaultWidth
                    ), 0
                )
            }
        })
        binding.rvFrame.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // A finger drag pauses playback so that scroll position, not playback, drives the
                // seek.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    viewModel.playerViewModel.pauseAt()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // scrollBy from code leaves the state idle, so scrolls made by the position
                // observer never seek the player back.
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) return
                if (!viewModel.playerViewModel.isPlaying2) {
                    val time = recyclerView.computeHorizontalScrollOffset().toMillis(
                        frameWidth = TimeAdjustAdapter.defaultWidth
                    )
                    viewModel.playerViewModel.seekTo(time)
                }
            }
        })
        viewModel.playerViewModel.positionLiveData.observe(viewLifecycleOwner, object : Observer<Long> {
                override fun onChanged(integer: Long) {
                    if (isDragState) return
                    // Pixel gap between where the player's position maps and where the strip is.
                    // Example: 300 px target and 280 px offset scrolls by 20.
                    val difPixel = integer.millisToFrames(
                        frameWidth = TimeAdjustAdapter.defaultWidth
                    ) - binding.rvFrame.computeHorizontalScrollOffset()
                    if (difPixel == 0) return
                    binding.rvFrame.scrollBy(difPixel, 0)
                }
            })
        // Starting playback clears the drag flag, and reaching the end restarts playback, so
        // preview loops while the panel is open.
        viewModel.playerViewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            if (state == EditPlayerViewModel.PlayState.Started()) {
                isDragState = false
            }
            if (state == EditPlayerViewModel.PlayState.Ended) {
                viewModel.playerViewModel.startPlayback()
            }
        }
    }

    /**
     * Walks the coats in timeline order with one shared clock, adding one FrameItem every 2001 ms
     * while the clock lies inside the coat. A null FrameItem ends that coat. A coat starting after
     * the clock adds nothing.
     */
    private fun initData() {
        frameAdapter?.apply {
            //获取该可视模板的总时长
            val max = viewModel.elements.getMaxEnd()
            val itemList = ArrayList<FrameItem>()
            var time = 0L
            //遍历时间轴上的元素片段，取出当前位置的关键帧加入到视图中
            viewModel.timeline.coats.forEach { coat ->
                while (coat.start <= time && coat.end >= time) {
                    val frameItem = FrameItem.from(coat, time) ?: break
                    itemList.add(frameItem)
                    time += 2001L
                }
            }
            setItems(itemList)
            //最后一帧时间小于最大值，说明长度不满足，添加间隔占位元素
            if (time - 1L != max) {
                setDuration(max(max - (time - 2001L), 0L))
            }
        }
    }

    /**
     * Handle colour by track: effects, text kinds, and all other tracks.
     */
    private fun getColor(track: Track): Int = when (track) {
        Track.Effect -> Color.parseColor("#DE8CFB")
        Track.Text, Track.AutoText -> Color.parseColor("#5082FF")
        else -> Color.parseColor("#FFAB5D")
    }

    private fun initScroller(coat: ElementCoat) {
        val scroller = TimeAdjustScroller(
            binding.rvFrame, getColor(coat.track)
        )
        // The handle cannot pass the end of the longest element, expressed in pixels.
        val max = viewModel.elements.getMaxEnd().toLong()
        scroller.setLimit(max.millisToFrames(frameWidth = TimeAdjustAdapter.defaultWidth))
        startTime = coat.start
        endTime = coat.end

        scroller.setRange(
            coat.start.millisToFrames(frameWidth = TimeAdjustAdapter.defaultWidth),
            coat.end.millisToFrames(frameWidth = TimeAdjustAdapter.defaultWidth)
        )
        // Converts the pixel range to milliseconds, clamps the end to the total length and turns
        // it into a duration. An unchanged duration counts as a move, a kept start as a right-edge
        // change, anything else as a left-edge change. Example: coat 1000–3000 with end dragged to
        // 3500 gives Right with +500.
        scroller.setOnRangeChangedListener { start, end ->
            val st = start.toMillis(frameWidth = TimeAdjustAdapter.defaultWidth)
            val ed = min(end.toMillis(frameWidth = TimeAdjustAdapter.defaultWidth), viewModel.elements.getMaxEnd()) - st
            updateCoat(
                coat, startTime = st, duration = ed, false, when {
                    coat.duration == ed -> Pair(TimeRangeDirection.UnChanged, 0L)
                    coat.start == st -> Pair(TimeRangeDirection.Right, ed - coat.duration)
                    else -> Pair(TimeRangeDirection.Left, ed - coat.duration)
                }
            )
        }
        // When the drag ends, the player seeks to the edge that was dragged, read from the coat's
        // current bounds.
        scroller.setOnDragEndListener { isStart ->
            isDragState = false
            val time = if (isStart) coat.start else coat.end
            viewModel.playerViewModel.seekTo(time)
        }
        // The drag flag stops the position observer from scrolling the strip. Playback pauses and
        // seeks to the handle's pixel position.
        scroller.setOnDragStartListener { start ->
            isDragState = true
            viewModel.playerViewModel.pauseAt()
            viewModel.playerViewModel.seekTo(
                start.toMillis(
                    frameWidth = TimeAdjustAdapter.defaultWidth
                )
            )
        }
    }

    /**
     * Routes the update by runtime type to the matching coat view model. The first matching branch
     * wins, and elements of any other type are left unchanged.
     */
    private fun updateCoat(
        elementCoat: ElementCoat,
        startTime: Long,
        duration: Long,
        syncVideo: Boolean,
        timeRangeMovement: Pair<TimeRangeDirection, Long>? = null
    ) {
        when {
            elementCoat is EffectCoat -> viewModel.effectCoat.updateElement(
                element = elementCoat, startTime = startTime, duration = duration, syncVideo = syncVideo,
                timeRangeMovement = timeRangeMovement
            )
            elementCoat is AudioCoat -> viewModel.audioCoat.updateElement(
                element = elementCoat, startTime = startTime, duration = duration, syncVideo = syncVideo,
                timeRangeMovement = timeRangeMovement
            )
            elementCoat is EffectCoatElement -> viewModel.effectElementCoat.updateElement(
                element = elementCoat, startTime = startTime, duration = duration, syncVideo = syncVideo,
                timeRangeMovement = timeRangeMovement
            )
            elementCoat is CustomTextElement -> viewModel.customTextCoat.updateElement(
                element = elementCoat, startTime = startTime, duration = duration, syncVideo = syncVideo,
                timeRangeMovement = timeRangeMovement
            )
            elementCoat is StickerElement || elementCoat is ImageElement -> viewModel.imageCoat.updateElement(
                element = elementCoat, startTime = startTime, duration = duration, syncVideo = syncVideo,
                timeRangeMovement = timeRangeMovement
            )
        }
    }

    /**
     * Back finalises the adjustment before closing, the same as the confirm button.
     */
    override fun onBackPressed() {
        adjustSuccess()
        closeSelf()
    }

    /**
     * Finalising here also covers exits that bypass confirm and back.
     */
    override fun onDestroyView() {
        adjustSuccess()
        super.onDestroyView()
    }

    companion object {
        /**
         * Builds the panel pinned and fullscreen through applyConfig.
         */
        fun newInstance(): TemplateTimeAdjustFragment {
            val config = VideoPanelFragmentConfig()
            config.data = VideoFragmentConfig.Data().apply {
                pinned = true
                fullscreen = true
            }
            val fragment = TemplateTimeAdjustFragment()
            fragment.applyConfig(config)
            return fragment
        }
    }
}
