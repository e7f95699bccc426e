/*
 * Hosts the clip panel for the selected element. On view creation it takes that element from the
 * view model, shows up to four fixed thumbnail frames inside the slider, and lets the user pick a
 * target duration. Playback of the element's range restarts shortly after each resume and pauses
 * on pause. Any confirm path pauses at the element start, saves history and removes the panel.
 */
package com.ixsatix.video.clip.edit.view.panel.main

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.animated.SelfTimedCoat
import com.ixsatix.video.clip.edit.view.base.BaseVideoNavigationFragment
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentCommonConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.view.base.ext.attach
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.databinding.FragmentEditVideoClipBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 片段剪辑面板
 */
class EditVideoClipFragment :
    BaseVideoNavigationFragment<EditViewModel, FragmentEditVideoClipBinding>(R.layout.fragment_edit_video_clip) {

    /**
     * Builds the panel with a fullscreen, pinned config that is attached before the fragment is
     * returned.
     */
    companion object {
        fun create(): EditVideoClipFragment {
            val config = VideoFragmentCommonConfig()
            config.data = VideoFragmentConfig.Data().apply {
                fullscreen = true
                pinned = true
            }
            val fragment = EditVideoClipFragment()
            fragment.attach(config)
            return fragment
        }

        const val TAG: String = "EditVideoClipFragment"
        const val THUMB_CLIP_COUNT = 4
    }

    /**
     * Set only in onViewCreated. It stays uninitialized when the panel dismisses itself for lack
     * of a selected element.
     */
    private lateinit var item: ElementCoat

    private var startJob: Job? = null

    /**
     * Lazily built thumbnail strip handed to the slider. Its layout manager refuses horizontal
     * scrolling, so the frames stay put.
     */
    private val recyclerView by lazy {
        RecyclerView(requireContext()).apply {
            setBackgroundColor(Color.parseColor("#F6F7F9"))
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
        }
    }

    /**
     * commitAllowingStateLoss lets the removal proceed even if the host state was already saved.
     */
    private fun dismiss() {
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
            .remove(this@EditVideoClipFragment)
            .commitAllowingStateLoss()
    }

    private fun pause() {
        binding.videoSliderView.hideLine()
        viewModel.mediaController.pauseAt()
    }

    /**
     * The initialized check covers the case where onViewCreated dismissed the panel without
     * setting item.
     */
    private fun start(delayTime: Long = 400) {
        startJob = lifecycleScope.launch {
            delay(delayTime)
            if (!this@EditVideoClipFragment::item.isInitialized) return@launch
            val item = item
            // Self-timed elements play from selfStart for clipDuration: selfStart 2000 with
            // clipDuration 3000 plays 2000 to 5000. Other elements play start to end.
            if (item is SelfTimedCoat) {
                binding.videoSliderView.showLineAt(item.selfStart)
                viewModel.mediaController.startPlayback(
                    item.selfStart,
                    item.selfStart + item.clipDuration(),
                    startTime = item.selfStart
                )
            } else {
                binding.videoSliderView.showLineAt(item.start)
                viewModel.mediaController.startPlayback(
                    item.start,
                    item.end,
                    startTime = item.start
                )
            }
        }
    }

    /**
     * Pauses on the element start, records history with the clip label, then closes.
     */
    fun confirm() {
        viewModel.mediaController.pauseAt(item.start)
        viewModel.historyViewModel.saveHistory(R.string.video_clip_media_clip)
        dismiss()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        confirm()
    }

    override fun onPause() {
        super.onPause()
        startJob?.cancel()
        pause()
    }

    override fun onResume() {
        super.onResume()
        start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activeItem = viewModel.selectedElement
        if (activeItem == null) {
            dismiss()
            return
        }

        item = activeItem

        // Assumes the host is EditActivity.
        binding.panelView.layoutParams.height = (activity as EditActivity).panelHeight
        binding.videoSliderView.setup(viewLifecycleOwner, viewModel, 30f, recyclerView)
        view.setOnClickListener {
            confirm()
        }

        binding.confirmButton.setOnClickListener {
            confirm()
        }

        // The frame list is trimmed again in case more than THUMB_CLIP_COUNT come back: six frames
        // keep the first four.
        val originFrames = viewModel.loadFrames(item, THUMB_CLIP_COUNT)
        val clippedFrames = if (originFrames.size > THUMB_CLIP_COUNT) {
            originFrames.subList(0, THUMB_CLIP_COUNT)
        } else {
            originFrames
        }

        recyclerView.adapter = VideoClipFrameAdapter(clippedFrames, context)


        // The time arrives in milliseconds. A target longer than the element's selfDuration shows
        // a toast and leaves the selection unchanged.
        binding.rvTarget.setTimeSelectAction { index, time ->
            if (item.selfDuration < time) {
                ToastUtils.show(R.string.video_edit_cannot_cut_duration)
                return@setTimeSelectAction
            }
            binding.videoSliderView.seekToTime(time)
            binding.rvTarget.selectIndex(index)

        }

        // A reported time change clears the highlight, because -1 matches no index.
        binding.videoSliderView.timeChangeLiveData.observe(viewLifecycleOwner, Observer {
            if (it) {
                binding.rvTarget.selectIndex(-1)
            }
        })
    }
}
