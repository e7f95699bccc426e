/*
 * Shows a volume panel for the audio element currently selected in the shared EditViewModel, lets
 * the user drag a seek bar or toggle mute, and closes itself on confirm or on a tap on its root
 * view. onViewCreated binds the element once; after that every edit changes the element's volume
 * or isMute, then forwards the element to the track-specific view-model call picked by its
 * concrete type, then redraws the controls. A seek bar step of 0 to 100 maps linearly onto a
 * volume of 0.0 to 1.0.
 */
package com.ixsatix.video.clip.edit.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.media.element.audio.Audio
import com.ixsatix.video.clip.edit.model.media.element.audio.Dub
import com.ixsatix.video.clip.edit.model.media.element.audio.Music
import com.ixsatix.video.clip.edit.model.media.element.audio.Record
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainCommonVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipCommonVideo
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

class EditVolumeFragment : Fragment() {

    private val viewModel: EditViewModel by activityViewModels()
    /**
     * Assigned only in onViewCreated after a successful cast to Audio, so updateMute,
     * updateProgress and updateView must not run before that.
     */
    private lateinit var item: Audio

    companion object {
        fun newInstance(): EditVolumeFragment = EditVolumeFragment()
    }

    private fun dismiss() {
        // Passes the volume string resource to the view model's material helper before removing
        // this fragment, which slides out downward.
        viewModel.materialHelper.restoreAt(R.string.video_clip_media_volume)
        parentFragmentManager.beginTransaction().setCustomAnimations(
            R.anim.slide_in_up,
            R.anim.slide_out_down
        )
            .remove(this).commit()
    }

    private fun updateMute() {
        item.isMute = !item.isMute
        // Audio of none of the listed types still gets its flag flipped and redrawn, but nothing
        // is forwarded to a track.
        when {
            item is MainCommonVideo -> viewModel.mainTrack.unmute(item as MainCommonVideo)
            item is PipCommonVideo -> viewModel.pipTrack.unmuteVideo(item as PipCommonVideo)
            item is Music -> viewModel.musicTrack.unmuteMusic(item as Music)
            item is Record -> viewModel.recordTrack.unmuteRecord(item as Record)
            item is Dub -> viewModel.dubTrack.restoreVolume(item as Dub)
        }
        updateView()
    }

    private fun updateProgress(progress: Int) {
        // A seek bar progress of 50 becomes a volume of 0.5f.
        item.volume = progress / 100.0f
        when {
            item is MainCommonVideo -> viewModel.mainTrack.refreshVolume(item as MainCommonVideo)
            item is PipCommonVideo -> viewModel.pipTrack.updateVideoVolume(item as PipCommonVideo)
            item is Music -> viewModel.musicTrack.setMusicVolume(item as Music)
            item is Record -> viewModel.recordTrack.updateRecordVolume(item as Record)
            item is Dub -> viewModel.dubTrack.syncMuteWithVolume(item as Dub)
        }
        updateView()
    }

    private fun updateView() {
        // Converts back to the seek bar scale, for example 0.5f gives 50; toInt drops any
        // fraction.
        val progress = (item.volume * 100).toInt()
        requireView().findViewById<TextView>(R.id.volumeIcon)
            .setCompoundDrawablesWithIntrinsicBounds(
                0,
                if (item.isMute) R.drawable.ic_volume_off else R.drawable.ic_volume,
                0,
                0
            )
        requireView().findViewById<TextView>(R.id.volumeIcon).text =
            getString(if (item.isMute) R.string.video_volume_open else R.string.video_record_volume_on)
        // While muted, both the label and the seek bar show 0, but the stored volume is left as it
        // was.
        requireView().findViewById<TextView>(R.id.volumeText).text =
            if (item.isMute) "0" else progress.toString()
        requireView().findViewById<SeekBar>(R.id.volumeSeekBar).progress =
            if (item.isMute) 0 else progress
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_edit_volume, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the current element is not Audio, the fragment removes itself and returns before
        // binding any listener, so item stays unset.
        val audio = viewModel.currentElement as? Audio ?: run {
            dismiss()
            return
        }
        item = audio

        requireView().findViewById<SeekBar>(R.id.volumeSeekBar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Progress set by code in updateView has fromUser false, so redrawing does not
                    // call updateProgress again.
                    if (fromUser) {
                        updateProgress(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }

            })

        requireView().findViewById<TextView>(R.id.volumeIcon).setOnClickListener {
            updateMute()
        }

        requireView().findViewById<ImageView>(R.id.confirmButton).setOnClickListener {
            dismiss()
        }
        // A tap on the root view, outside the child controls, closes the panel just like the
        // confirm button.
        view.setOnClickListener {
            dismiss()
        }
        updateView()
    }
}
