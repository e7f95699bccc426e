/*
 * Shows a trimming panel for the selected Video: a fixed strip of thumbnails under
 * videoSliderView, with the player running the clip's current range. Moving the slider pauses
 * playback and cancels any pending start. When the move ends, start() waits briefly and plays
 * again from the item's start. onResume and onPause call the same start and pause pair, and
 * startJob holds the one pending start. confirm records the edit and slides the panel away.
 */
package com.ixsatix.video.clip.edit.view.fragment.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.media.element.video.Video
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import kotlinx.android.synthetic.main.fragment_edit_video_clip.view.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VideoClipFragment : Fragment() {
    companion object {
        /**
         * Upper bound on the thumbnails shown; longer frame lists are cut to their first entries.
         */
        const val THUMB_CLIP_COUNT = 4

        fun newInstance(): VideoClipFragment {
            return VideoClipFragment()
        }
    }

    private val viewModel: EditViewModel by activityViewModels()
    private var item: Video? = null
    private var startJob: Job? = null
    /**
     * Created lazily on its first use in initSliderView and handed to the slider. Its layout
     * manager refuses horizontal scrolling, so the thumbnail strip cannot be dragged.
     */
    private val recyclerView: RecyclerView by lazy {
        RecyclerView(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            layoutManager = object : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
        }
    }

    /**
     * Removes the panel with slide animations. commitAllowingStateLoss avoids a throw if the state
     * has already been saved.
     */
    private fun dismiss() {
        parentFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_up,
                R.anim.slide_out_down
            )
            .remove(this)
            .commitAllowingStateLoss()
    }

    private fun initSliderView() {
        requireView().videoSliderView.bind(viewLifecycleOwner, viewModel, recyclerView, 30f)
        requireView().videoSliderView.sliderStatusObservable.observe(viewLifecycleOwner, Observer { sliderStatus ->
            if (sliderStatus != null) {
                when (sliderStatus) {
                    ClipSliderView.SliderStatus.MOVING -> {
                        pause()
                    }

                    ClipSliderView.SliderStatus.MOVE_END -> {
                        start()
                    }

                    else -> Unit
                }
            }
        })
    }

    /**
     * Cancels any pending start first, so a delayed start cannot resume playback after this pause.
     * Then it hides the position line and pauses the player.
     */
    private fun pause() {
        startJob?.cancel()
        requireView().videoSliderView.setLineViewVisibility(false)
        viewModel.playerHelper.pauseAt()
    }

    /**
     * Debounces restarts: each call cancels the previous job, so with the default 400 ms only the
     * last of several quick calls reaches the player.
     */
    private fun start(delayTime: Long = 400) {
        item?.let {
            startJob?.cancel()
            startJob = lifecycleScope.launch {
                delay(delayTime)
                requireView().videoSliderView.updateLinePosition(it.start)
                viewModel.playerHelper.start(it.start, it.end, it.start)
            }
        }
    }

    fun confirm() {
        // Leaves the player paused at the item's start before the edit is recorded. With no item,
        // the panel only closes.
        item?.let {
            viewModel.playerHelper.pauseAt(it.start)
            viewModel.materialHelper.restoreAt(R.string.video_clip_media_clip)
        }
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_edit_video_clip, container, false)
    }

    override fun onResume() {
        super.onResume()
        start()
    }

    override fun onPause() {
        super.onPause()
        pause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A non-Video element leaves item null, and the run branch below then removes the
        // fragment.
        item = viewModel.currentElement as? Video
        item?.let {
            requireView().panelView.layoutParams.height = viewModel.coverHelper.clipWidth
            initSliderView()
            view.setOnClickListener {
                confirm()
            }
            requireView().confirmButton.setOnClickListener {
                confirm()
            }

            val frameEntityList = viewModel.frameCache.getFrames(item!!)
            // With 6 frames only the first 4 are shown; with 3, all 3 are shown.
            val targetFrameEntityList = if (frameEntityList.size > THUMB_CLIP_COUNT) {
                frameEntityList.subList(0, THUMB_CLIP_COUNT)
            } else {
                frameEntityList
            }
            recyclerView.adapter = VideoClipFrameAdapter(targetFrameEntityList, context)
        } ?: run {
            dismiss()
        }
    }
}
