/*
 * Lets the user change the playback speed of the video element selected in the shared
 * EditViewModel. The SpeedSeekBar starts at the clip's current speed; each final speed value
 * rescales the clip's timing, updates its track and moves the current time to the clip's start.
 * Tapping the root view or the confirm button removes the fragment with a slide animation.
 */
package com.ixsatix.video.clip.edit.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.media.element.video.CommonVideo
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipVideo
import com.ixsatix.video.clip.edit.view.SpeedSeekBar
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

class EditSpeedFragment : Fragment() {
    private val viewModel by activityViewModels<EditViewModel>()
    private lateinit var item: CommonVideo

    companion object {
        fun create(): EditSpeedFragment = EditSpeedFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_edit_speed, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val element = viewModel.currentElement
        // When the selection is not a video, the fragment removes itself at once, so item stays
        // uninitialised and no listeners are attached.
        if (element !is CommonVideo) {
            dismiss()
            return
        }
        item = element
        view.findViewById<SpeedSeekBar>(R.id.speedSeekBar).apply {
            setCurrentSpeed(item.speed)
        }

        requireView().findViewById<SpeedSeekBar>(R.id.speedSeekBar).setOnSpeedListener(object : SpeedSeekBar.SpeedChangeListener {
            override fun onSpeedScrolling(speed: Float) {}

            // Only the released value is applied, since scrolling does nothing, so timing is
            // rescaled once per gesture.
            override fun onSpeedChanged(speed: Float) {
                update(speed)
                viewModel.currentTime = item.start
            }
        })
        view.setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.confirmButton).setOnClickListener {
            dismiss()
        }
    }

    private fun dismiss() {
        // Shared by the early non-video exit and both tap handlers, so restoreAt runs before every
        // removal.
        viewModel.materialHelper.restoreAt(R.string.video_clip_media_speed)
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
            .remove(this)
            .commit()
    }

    // Rescales the clip's timing by the ratio between the old and the new speed.
    private fun update(speed: Float) {
        val ratio = item.speed / speed
        item.selfDuration = (item.selfDuration * ratio).toLong()
        item.duration = (item.duration * ratio).toLong()
        item.selfStart = (item.selfStart * ratio).toLong()
        item.speed = speed
        // Each track type gets its own refresh call; any other video subtype only keeps the
        // rescaled fields.
        when (item) {
            is MainVideo -> {
                viewModel.mainTrack.updateSpeed(item as MainVideo)
            }
            is PipVideo -> {
                viewModel.pipTrack.changeVideoSpeed(item as PipVideo)
            }
            else -> {}
        }
    }
}
