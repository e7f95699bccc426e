/*
 * Provides the full-screen clip panel for the currently selected element on the main or
 * picture-in-picture track. It derives a normalized entry range and a maximum length from the
 * element type, shows four thumbnails under a slider, and applies each released slider range to
 * the element alone while previewing playback. For picture-in-picture elements, a time seek bar
 * also moves the element's start across the whole timeline. On confirm, the element is restored to
 * its entry timing and the net change from the entry range to the final range is applied with
 * related elements. Then a history snapshot is saved and the panel closes.
 */
package com.ixsatix.video.clip.edit.view.panel.main

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixsatix.foundations.sdk.core.TimeFormatter
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.BackPressureRunnable
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.coat.range.ActionState
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.coat.element.image.ImageCoat
import com.ixsatix.video.clip.edit.coat.element.image.ImageFrame
import com.ixsatix.video.clip.edit.coat.element.image.StaticImageElement
import com.ixsatix.video.clip.edit.coat.element.media.AudioElement2
import com.ixsatix.video.clip.edit.coat.element.media.ImageElement
import com.ixsatix.video.clip.edit.coat.getMaxEnd
import com.ixsatix.video.clip.edit.model.TimeRangeDirection
import com.ixsatix.video.clip.edit.view.base.BaseVideoLazyFragment
import com.ixsatix.video.clip.edit.view.base.FragmentConfigHelper
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoPagerFragmentConfig
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.template.view.ElementTimeSeekView
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentElementClipBinding
import com.ixsatix.video.engine.player.Player
import com.ixsatix.video.sdk.SdkStore
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.d_2
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong

/**
 * 元素裁剪面板
 */
internal class ElementClipFragment
    : BaseVideoLazyFragment<EditViewModel, FragmentElementClipBinding>(R.layout.fragment_element_clip) {
    // Timing of the element captured in onLoadData before any edit. confirm and updateWithRelation
    // use it to detect a moved start and to restore the element.
    private var enterTimeInfo: EnterTimeInfo? = null

    data class EnterTimeInfo(val selfStart: Long, val duration: Long, val start: Long, val row: Int)

    companion object {
        const val TAG = "ElementClipFragment"

        /**
         * Number of thumbnails shown behind the slider; onLoadData trims or pads the frame list to
         * this size.
         */
        const val THUMB_CLIP_COUNT = 4

        /**
         * Registers the fragment with a pager config marked fullscreen and pinned before it is
         * shown.
         */
        fun newInstance(): ElementClipFragment {
            return ElementClipFragment().also {
                FragmentConfigHelper.open(it, VideoPagerFragmentConfig().apply {
                    data = VideoFragmentConfig.Data().apply {
                        fullscreen = true
                        pinned = true
                    }
                })
            }
        }
    }

    // Lazy because requireContext() only succeeds once the fragment is attached.
    private val recyclerView by lazy {
        RecyclerView(requireContext()).also {
            it.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            // Horizontal layout with scrolling disabled, so the thumbnails stay fixed under the
            // slider handles.
            it.layoutManager = object : LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false) {
                override fun canScrollHorizontally() = false
            }
        }
    }

    // Lazy because viewLifecycleOwner is only available after the view exists. Used only to wrap
    // the out-of-range toast, with a 2000 ms argument.
    private val backPressureTrigger by lazy {
        BackPressureRunnable(2000L, viewLifecycleOwner.lifecycleScope)
    }

    // Assigned in both onLoadData and configView from viewModel.currentElement; every listener and
    // helper below reads it, so none may run before one of those.
    private lateinit var item: ElementCoat

    /**
     * 点击进入Clip时的范围
     */
    private var enterRange: ActionState? = null

    /**
     * 裁剪完成的范围
     */
    private var dstRange: ActionState? = null

    // Leaving by the back key commits the edit exactly like the confirm button.
    override fun onBackPressed() {
        super.onBackPressed()

        confirm()
    }

    // Closes the panel when no element is selected. Otherwise it builds the thumbnails and the
    // slider from the element's entry range.
    override fun onLoadData() {
        val item = viewModel.currentElement
        if (item == null) {
            FragmentConfigHelper.close(this)
            return
        }
        this.item = item

        // Captured before any slider or seek change so the entry state can be restored later.
        enterTimeInfo = EnterTimeInfo(item.selfStart, item.duration, item.start, item.row)

        // Example: an ImageCoat returning 2 frames [a, b] becomes [a, b, b, b]. Six frames are cut
        // to the first four. Other element types with fewer than four frames are kept as they are.
        val thumbs = viewModel.getFrames(item, THUMB_CLIP_COUNT).let {
            when {
                // > 4个静态帧，则抽取
                it.size > THUMB_CLIP_COUNT   -> {
                    it.subList(0, THUMB_CLIP_COUNT)
                }

                // < 4个静态帧，补齐四个
                it.size < THUMB_CLIP_COUNT   -> {
                    when (item) {
                        is ImageCoat -> {
                            it.toMutableList().apply {
                                while (size < THUMB_CLIP_COUNT) {
                                    add(last())
                                }
                            }
                        }

                        else         -> it
                    }
                }

                // == 4，直接返回
                else                         -> it
            }
        }
        // The adapter receives the recyclerView that InitConfig passes to the slider below.
        recyclerView.adapter = VideoClipFrameAdapter(thumbs, context)

        // Sets enterRange as a side effect and returns the maximum clip length used as the
        // slider's maxLength.
        val range = setUpEnterRange()

        // enterRange is non-null whenever genClipRange returned, since unsupported elements throw
        // there instead.
        if (enterRange != null) {
            binding.sliderView.setup(
                ElementClipSliderView.InitConfig(recyclerView).apply {
                    setRange(enterRange!!)
                    // Minimum clip length of 100, in the same units as maxLength.
                    minLength = 100L

                    maxLength = range
                },
                sliderListener
            )
        }

        // Initial seek bar position; returns early for non-PiP tracks.
        updateTimeSeekView()
    }

    // Slider callbacks: dragging only seeks and resizes the seek bar, while a release writes the
    // new range into the element.
    private val sliderListener = object : ElementClipSliderView.ClipEventCallBack() {
        // Any threshold hit seeks back to the element start. Only a PiP element reaching the
        // maximum width shows the out-of-range toast.
        override fun onClipThreshold(shreshold: ClipShreshold) {
            // 回到元素起点
            viewModel.playerViewModel.startPlayAt(item.start)

            if (item.track == Track.Pip && shreshold == ClipShreshold.MaxClipWidth) {
                backPressureTrigger.tryTrigger {
                    ToastUtils.show(R.string.video_template_clip_outof_range)
                }
            }
        }

        // dstRange always holds the latest released range. updateOnlyCurrentElement applies the
        // delta between the previous and current range, not the delta from entry.
        override fun onRangeReleased(currentRange: ActionState, previousRange: ActionState) {
            Logger.info(TAG, "[onClipOver] now:$currentRange previous:$previousRange")

            dstRange = currentRange
            updateOnlyCurrentElement(previousRange, currentRange)

            updateTimeSeekView()
        }

        // Seeking to the element start on every change keeps the preview aligned with the clip's
        // new start.
        override fun onRangeChanged(currentRange: ActionState) {
            // 回到元素起点
            viewModel.playerViewModel.startPlayAt(item.start)

            updateTimeSeekLength(currentRange)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        configView(view)
    }

    // Wires confirm on a root click and on the confirm button. It links player progress to the
    // slider line, feeds seek-bar drags into the PiP start, and chooses between the guide and the
    // seek bar.
    @ExperimentalCoroutinesApi
    private fun configView(view: View) {
        val element = viewModel.currentElement
        if (element == null) {
            FragmentConfigHelper.close(this)
            return
        }
        this.item = element

        view.setOnClickListener {
            confirm()
        }

        binding.confirmButton.setOnClickListener {
            confirm()
        }

        // Posted so the slider has been laid out before the progress line is drawn and preview
        // starts.
        binding.sliderView.post {
            viewModel.playerViewModel.positionLiveData.observe(viewLifecycleOwner, Observer {
                if (viewModel.playerViewModel.isPlaying) {
                    // Example: start 10000, duration 5000, position 12500 gives 0.5. Positions at
                    // or before the start, or exactly 0, give 0. The result is not clamped above
                    // 1.
                    val percent = if (it == 0L || (it - item.start <= 0)) {
                        0f
                    } else {
                        (it - item.start).toFloat() / item.duration
                    }
                    binding.sliderView.setLinePercent(percent)
                }
            })

            startPreview()
        }


        // Each drag event offers its progress. The collector moves the element start and then
        // waits 200 ms before taking the next value, which bounds how often the start is rewritten
        // during a drag.
        lifecycleScope.launch {
            d_2.h(d_2.c<Float> {
                binding.timeSeek.setOnSeekListener(object : ElementTimeSeekView.TimeSeekListener {
                    override fun onSeek(progress: Float) {
                        offer(progress)
                    }

                    // Commits the final position and refreshes the slider's max length.
                    // stopPlayback runs while startPreview waits its 400 ms, so playback restarts
                    // from the element start afterwards.
                    override fun onSeekEnd() {
                        updatePipElementTime(binding.timeSeek.process, true)

                        startPreview()

                        viewModel.playerViewModel.stopPlayback()

                        binding.pipSeekTips.visibility = View.GONE
                    }

                    // Resets the progress line and pins the player frame to the element start
                    // while the user drags.
                    override fun onSeekStart() {
                        binding.sliderView.setLinePercent(0f)

                        viewModel.playerViewModel.setNail(item, Player.NailPosition.Start)

                        binding.pipSeekTips.visibility = View.VISIBLE
                    }
                })
                awaitClose()
            })
                .collect {
                    updatePipElementTime(it)

                    delay(200L)
                }
        }




        // 添加画中画操作引导
        binding.guideClick.setOnClickListener {
            binding.timeSeek.visibility = View.VISIBLE
            SdkStore.put("template_clip_seek_guide", false)
            binding.guideLayout.visibility = View.GONE
        }
        // The guide is shown only for PiP elements until it has been dismissed once. Dismissing
        // stores false, so later visits show the seek bar directly.
        if (item.track == Track.Pip && SdkStore.getBoolean("template_clip_seek_guide", true)) {
            binding.guideLayout.visibility = View.VISIBLE
            Glide.with(binding.guideImage)
                .load(R.drawable.pip_seek_guide)
                .into(binding.guideImage)
            binding.timeSeek.visibility = View.GONE
        } else {
            binding.guideLayout.visibility = View.GONE
            binding.timeSeek.setVisibility(if (item.track == Track.Pip) View.VISIBLE else View.GONE)
        }
    }

    // Commits the edit. It resumes play at the current position, applies the net entry-to-final
    // change with relations, then records history and closes. It is reachable from back, the root
    // view and the confirm button.
    private fun confirm() {
        viewModel.playerViewModel.startPlayAt(viewModel.playerViewModel.getCurrentPosition())

        // dstRange is only set after a slider release. A seek-only PiP edit skips this, and its
        // start change was already written by updatePipElementTime.
        if (enterRange != null && dstRange != null) {
            updateWithRelation(enterRange!!, dstRange!!)
        }

        // 画中画不好裁剪，分析下是不是有调整起始位置
        if (item.track == Track.Pip) {
            // A missing enterTimeInfo also counts as a change, because comparing with null is
            // never equal.
            if (item.start != enterTimeInfo?.start) {
                Analytics.event2(viewModel.analyticsSource, "画中画时刻点调整", "视频剪辑编辑器")
            }
        }


        // The snapshot is saved after all updates, so one undo step covers the whole clip session.
        viewModel.history.saveSnapshotWithDefaults(
            R.string.video_clip_media_clip
        )

        Analytics.event2(viewModel.analyticsSource, "视频截取操作", "视频剪辑编辑器")

        FragmentConfigHelper.close(this)
    }

    // Destructures genClipRange into the entry range, stored on the fragment, and the max length,
    // which is returned.
    private fun setUpEnterRange(): Long {
        val (enterRange, enterRangeSelfDuration) = genClipRange()
        this.enterRange = enterRange

        return enterRangeSelfDuration
    }


    // Seeks to the element start at once. After 400 ms, if the view scope is still active, it
    // plays from start to end.
    internal fun startPreview() {
        viewLifecycleOwner.lifecycleScope.launch {
            /**
             * 进入也跳转到开头播放
             */
            viewModel.playerViewModel.startPlayAt(item.start)

            delay(400L)

            // 视图生命周期仍有效时才开始播放
            if (viewLifecycleOwner.lifecycleScope.isActive) {
                Logger.info(
                    TAG,
                    "[startPreview] start=${item.start} end=${item.end} seak=${item.start}"
                )
                viewModel.playerViewModel.startPlayback(
                    item.start,
                    item.end,
                    startSeekTo = item.start
                )
            }
        }
    }

    // 更新裁剪，只动当前元素
    private fun updateOnlyCurrentElement(previousRange: ActionState, currentRange: ActionState) {
        // Applies the slider delta only to this element. r.first shifts selfStart and r.second
        // changes duration, and both are clamped at 0. Example: selfStart 1000 with r.first -1500
        // becomes 0.
        when (item.track) {
            Track.Main -> {
                viewModel.mainTrackViewModel.let { vm ->
                    val r = vm.computeRangeChange(item, previousRange, currentRange)

                    viewModel.mainTrackViewModel.setElementTimeRange(
                        item,
                        max(item.selfStart + r.first, 0L),
                        max(item.duration + r.second, 0L)
                    )
                }
            }
            Track.Pip -> {
                viewModel.pipTrackViewModel.let { vm ->
                    val r = vm.computeRangeChange(
                        item,
                        previousRange,
                        currentRange,
                        viewModel.mainTrackViewModel.elements.getMaxEnd()
                    )

                    // The PiP delta is computed against the main track's max end, then the element
                    // is re-added with its new time range.
                    viewModel.pipTrackViewModel.addElement(
                        item,
                        max(item.selfStart + r.first, 0L),
                        max(item.duration + r.second, 0L),
                        true
                    )
                }
            }
            else       -> {
                throw RuntimeException("[confirm] Clipping Feature only supports Video & Static Image in MainTrack/PipTrack right now, your track:${item.track}")
            }
        }

        // Restarts the preview so the edited range plays immediately.
        startPreview()
    }


    /**
     * 更新放大时间Seek内容
     */
    internal fun updatePipElementTime(process: Float, isUpdateSlider: Boolean = false) {
        // Only PiP elements have a movable start; calls for other tracks do nothing.
        if (item.track != Track.Pip) return

        val vm = viewModel.pipTrackViewModel
        // Example: a timeline max end of 60000 with process 0.25 sets the start to 15000.
        vm.setElementStart(
            item,
            (viewModel.allElements.getMaxEnd() * process).roundToLong()
        )

        // The start changed, so the clip limit derived from the main track's max end minus the
        // start must be recomputed.
        if (isUpdateSlider) {
            val (_, maxLength) = genClipRange()
            binding.sliderView.setMaxClipLength(maxLength)
        }

        // Shows the new start against the total timeline length.
        binding.pipSeekTips.text = buildString {
            append(TimeFormatter.format(item.start))
            append("/")
            append(TimeFormatter.format(viewModel.allElements.getMaxEnd()))
        }
    }

    // Resizes the seek bar thumb during a drag. Example: duration 10000 with a range of 0.2 to 0.7
    // gives 5000; divided by a max end of 50000, the length is 0.1.
    private fun updateTimeSeekLength(currentRange: ActionState) {
        if (item.track != Track.Pip) return
        binding.timeSeek.setLength(
            (currentRange.duration * (currentRange.end - currentRange.start)) / viewModel.allElements.getMaxEnd()
                .toFloat()
        )
    }

    /**
     * 更新放大时间Seek
     */
    private fun updateTimeSeekView() {
        // Length and position are fractions of the whole timeline. Example: a duration of 5000 and
        // a start of 10000 with a max end of 50000 give 0.1 and 0.2.
        if (item.track != Track.Pip) return
        val allDuration = viewModel.allElements.getMaxEnd().toFloat()
        val selfStart = item.start.toFloat()
        val duration = item.duration.toFloat()
        binding.timeSeek.setLength(duration / allDuration)

        binding.timeSeek.setProcess(selfStart / allDuration)
    }

    /**
     * 更新裁剪，同时处理关联元素
     */
    private fun updateWithRelation(enterRange: ActionState, dstRange: ActionState) {

        // Each released range was already applied to the element alone. Restoring the entry timing
        // first makes the entry-to-final delta apply once rather than on top of those edits.
        when (item.track) {
            Track.Main -> {
                // 先用UnChanged恢复进入时的时间，再执行关联操作
                enterTimeInfo?.let {
                    viewModel.mainTrackViewModel.setElementTimeRange(
                        item = item,
                        selfStart = it.selfStart,
                        duration = it.duration,
                        refDirection = Pair(TimeRangeDirection.UnChanged, 0L)
                    )
                }

                viewModel.mainTrackViewModel.updateTimeInRelation(
                    item,
                    enterRange,
                    dstRange,
                    refDirection = Pair(TimeRangeDirection.UnChanged, 0L)
                )
            }

            Track.Pip -> {
                // 先用UnChanged恢复进入时的状态，再执行关联操作
                enterTimeInfo?.let {
                    viewModel.pipTrackViewModel.restoreElement(
                        item,
                        it.start,
                        it.duration,
                        it.selfStart,
                        it.row,
                        Pair(TimeRangeDirection.UnChanged, 0L)
                    )
                }

                // 将裁剪后的范围重新设置到画中画元素
                viewModel.pipTrackViewModel.let { vm ->
                    val r = vm.computeRangeChange(
                        item,
                        enterRange,
                        dstRange,
                        viewModel.mainTrackViewModel.elements.getMaxEnd()
                    )
                    // After the restore, item.selfStart and item.duration are the entry values, so
                    // r applies the whole session's change.
                    viewModel.pipTrackViewModel.addElement(
                        item,
                        max(item.selfStart + r.first, 0L),
                        max(item.duration + r.second, 0L),
                        true,
                        refDirection = Pair(TimeRangeDirection.UnChanged, 0L)
                    )
                }

                // Re-applies the seek bar position so a start moved by seeking survives the
                // restore above.
                updatePipElementTime(binding.timeSeek.process, false)
            }
            else       -> {
                throw RuntimeException("[confirm] Clipping Feature only supports Video & Static Image in MainTrack/PipTrack right now, your track:${item.track}")
            }
        }
    }

    // Returns a normalized range of 0 to 1 over a base length, paired with the maximum clip
    // length. Unsupported element types throw. Smart casts do not work on the lateinit property,
    // so each branch casts item explicitly.
    fun genClipRange(): Pair<ActionState, Long> {
        return when (item) {
            is AudioElement2 -> {
                // Audio: selfStart 2000, selfEnd 8000 and selfDuration 10000 give a range of 0.2
                // to 0.8 over 10000, with a max length of 10000.
                val enterRangeSelfDuration = item.selfDuration

                (item as AudioElement2).let {
                    ActionState(
                        max(it.selfStart.toFloat() / it.selfDuration, 0f),
                        min(it.selfEnd.toFloat() / it.selfDuration, 1f),
                        it.selfDuration
                    ) to enterRangeSelfDuration
                }
            }

            is ImageElement -> {
                // Video on a track that cannot run past the main track's end. Example: start
                // 25000, selfDuration 10000 and a main max end of 30000 cap the max length at
                // 5000.
                val unClipAreaCondition = viewModel.mainTrackViewModel.elements.getMaxEnd()

                var enterRangeSelfDuration = item.selfDuration
                if (item.start + enterRangeSelfDuration > unClipAreaCondition) {
                    enterRangeSelfDuration = unClipAreaCondition - item.start
                }

                (item as ImageElement).let {
                    ActionState(
                        max(it.selfStart.toFloat() / it.selfDuration, 0f),
                        min(it.selfEnd.toFloat() / it.selfDuration, 1f),
                        it.selfDuration
                    ) to enterRangeSelfDuration
                }
            }

            is ImageFrame -> {
                // Frames use a base of at least 10000. A duration of 4000 gives a range of 0 to
                // 0.4 over 10000; a duration of 15000 gives 0 to 1 over 15000.
                val enterRangeSelfDuration = if (item.duration > 10000L) {
                    item.duration
                } else {
                    10000L
                }

                (item as ImageFrame).let {
                    ActionState(
                        0f,
                        min(it.duration.toFloat() / enterRangeSelfDuration, 1f),
                        enterRangeSelfDuration
                    ) to enterRangeSelfDuration
                }
            }

            /**
             * 画中画静态场景图片
             */
            is StaticImageElement -> {
                val unClipAreaCondition = viewModel.mainTrackViewModel.elements.getMaxEnd()

                val enterRangeSelfDuration = if (item.duration > 10000L) {
                    item.duration
                } else {
                    10000L
                }

                // Example: base 10000, start 20000, duration 4000, main max end 26000. Here
                // curElementNewDuration is 6000, the range end is 4000/10000 = 0.4, and the max
                // length is 6000.
                if (item.start + enterRangeSelfDuration > unClipAreaCondition) {
                    val curElementNewDuration = unClipAreaCondition - item.start
                    ActionState(
                        0f,
                        min(
                            (if (curElementNewDuration > item.duration) item.duration else curElementNewDuration).toFloat() / enterRangeSelfDuration,
                            1f
                        ),
                        enterRangeSelfDuration
                    ) to curElementNewDuration

                } else {
                    // The element fits before the main track's end, so the base length is also the
                    // max length.
                    ActionState(
                        0f,
                        min(item.duration.toFloat() / enterRangeSelfDuration, 1f),
                        enterRangeSelfDuration
                    ) to enterRangeSelfDuration
                }
            }

            else  -> {
                // Reached for any element type other than the four handled above.
                throw RuntimeException("[setUpEnterRange] Clipping Feature only supports Video & Static Image in MainTrack/PipTrack right now, your element:${item.javaClass.name}")
            }
        }
    }
}
