/*
 * Shows a bottom panel for editing the checkpoint (beat marker) points of the selected music
 * element. On view creation it takes the current MusicCoat and the playhead time from the
 * activity-scoped EditViewModel. Only after that is the per-panel EditCheckpointViewModel built.
 * Button taps go to that view model, and its LiveData drives the buttons' selected states and
 * labels. The player's LiveData drives the play button and the checkpoint position. confirm()
 * pauses playback, commits the selection and saves history before dismiss(), which seeks back to
 * the saved time and removes the fragment.
 */
package com.ixsatix.video.clip.edit.view.panel.music

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.foundations.uikit.dialog.LoadingDialog
import com.ixsatix.painter.editor.model.clip.RhythmicalPoint
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.Screen
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.coat.element.audio.MusicCoat
import com.ixsatix.video.clip.edit.service.DownloadService
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.panel.EditCheckpointViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentEditCheckPointBinding
import kotlinx.coroutines.launch

class EditCheckpointFragment : Fragment(R.layout.fragment_edit_check_point) {

    companion object {
        fun newInstance(): EditCheckpointFragment {
            return EditCheckpointFragment()
        }
    }

    /**
     * Binds to the view that Fragment already inflated from the layout passed to the constructor,
     * rather than inflating a new one.
     */
    private val binding: FragmentEditCheckPointBinding by viewBinding(CreateMethod.BIND)
    private val viewModel: EditViewModel by activityViewModels()
    /**
     * Set only in onViewCreated; reading it before then, or after the early dismiss for a
     * non-music element, throws UninitializedPropertyAccessException.
     */
    private lateinit var item: MusicCoat
    /**
     * Playhead time when the panel opened, used as the pause and seek target when the panel
     * closes.
     */
    private var currentTime = 0L

    /**
     * Lazy so that construction waits until item and currentTime are assigned in onViewCreated;
     * touching it earlier would fail on the lateinit item.
     */
    private val checkpointViewModel: EditCheckpointViewModel by lazy {
        EditCheckpointViewModel(item, currentTime)
    }

    /**
     * A null type clears the automatic mode, and setCheckpointType(null) then deselects all three
     * mode buttons through typeLiveData. The dialog is dismissed on both success and failure,
     * and also when the suspending prepare throws or is cancelled.
     */
    private fun addAutoCheckpoint(type: RhythmicalPoint.Type?) {
        lifecycleScope.launch {
            val dialog = LoadingDialog(context, R.string.loading, 0)
            dialog.setCancelable(false)
            dialog.show()
            try {
                val success = checkpointViewModel.prepareAutoCheckpoints(type)
                if (success) {
                    checkpointViewModel.setCheckpointType(type)
                } else {
                    ToastHelper.show(R.string.video_clip_checkpoint_auto_failed)
                }
            } finally {
                dialog.dismiss()
            }
        }
    }

    private fun bindListener() {
        binding.confirmButton.setOnClickListener {
            confirm()
            Analytics.trackEvent(getString(R.string.video_clip_audio), getString(R.string.video_record_checkpoint_analytics), checkpointViewModel.getTypeLabels())
        }

        binding.actionButton.setOnClickListener {
            Analytics.videoFunTabClick(viewModel.businessMode, -1, null, getString(R.string.video_clip_audio), getString(R.string.video_record_checkpoint_analytics), binding.actionButton.text.toString())
            // Selected means snapLiveData was false and the label reads delete, so a tap removes
            // the nearest point; otherwise it adds one.
            if (it.isSelected) {
                checkpointViewModel.removeNearestCheckpoint()
            } else {
                checkpointViewModel.addManualCheckpoint()
            }
        }

        binding.beatButton.setOnClickListener {
            Analytics.videoFunTabClick(viewModel.businessMode, -1, null, getString(R.string.video_clip_audio), getString(R.string.video_record_checkpoint_analytics), binding.beatButton.text.toString())
            // Acts as a toggle: tapping the active mode passes null to clear it, otherwise BASE is
            // requested. The rhythm and melody buttons below do the same.
            addAutoCheckpoint(if (!it.isSelected) RhythmicalPoint.Type.BASE else null)
        }

        binding.rhythmButton.setOnClickListener {
            Analytics.videoFunTabClick(viewModel.businessMode, -1, null, getString(R.string.video_clip_audio), getString(R.string.video_record_checkpoint_analytics), binding.rhythmButton.text.toString())
            addAutoCheckpoint(if (!it.isSelected) RhythmicalPoint.Type.FAST else null)
        }

        binding.melodyButton.setOnClickListener {
            Analytics.videoFunTabClick(viewModel.businessMode, -1, null, getString(R.string.video_clip_audio), getString(R.string.video_record_checkpoint_analytics), binding.melodyButton.text.toString())
            addAutoCheckpoint(if (!it.isSelected) RhythmicalPoint.Type.DYNAMIC else null)
        }

        binding.playButton.setOnClickListener {
            // The selected state mirrors playingLiveData, so a tap while playing pauses; otherwise
            // only the item's start to end range is played.
            if (it.isSelected) {
                viewModel.player.pauseAt()
            } else {
                viewModel.player.startPlayback(item.start, item.end)
            }
        }
    }

    private fun bindObservable() {
        checkpointViewModel.snapLiveData.observe(viewLifecycleOwner) {
            binding.actionButton.isSelected = !it
            binding.actionButton.setText(if (it) R.string.video_clip_checkpoint_add else R.string.video_clip_checkpoint_delete)
        }

        checkpointViewModel.typeLiveData.observe(viewLifecycleOwner) {
            binding.rhythmButton.isSelected = it == RhythmicalPoint.Type.FAST
            binding.melodyButton.isSelected = it == RhythmicalPoint.Type.DYNAMIC
            binding.beatButton.isSelected = it == RhythmicalPoint.Type.BASE
        }
    }

    private fun bindPlayerViewModelObservable() {
        viewModel.player.positionLiveData.observe(viewLifecycleOwner) {
            // Converts the absolute player position to item-relative time, and only while playing.
            // Example: position 5000 with item.start 2000 gives 3000.
            if (binding.playButton.isSelected) {
                checkpointViewModel.setPosition(it - item.start)
            }
        }

        viewModel.player.playingLiveData.observe(viewLifecycleOwner) {
            binding.playButton.isSelected = it
        }
    }

    fun confirm() {
        viewModel.player.pauseAt(currentTime)
        viewModel.selectionState().commit()
        viewModel.history.saveWithLabel(R.string.video_clip_music_point)
        dismiss()
    }

    fun dismiss() {
        if (isAdded) {
            viewModel.player.seekTo(currentTime, true)
            parentFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
                .remove(this)
                .commitAllowingStateLoss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For any element that is not a MusicCoat, the panel closes at once and nothing below
        // runs.
        val element = viewModel.currentElement() as? MusicCoat ?: return dismiss()
        item = element
        currentTime = viewModel.player.currentTime

        // Panel height comes from the host, which the cast requires to be EditActivity.
        binding.panelView.layoutParams.height = (context as EditActivity).panelHeight()
        // Half-screen padding on each side lets both ends of the track scroll to the horizontal
        // centre.
        binding.scrollRootView.setPadding(Screen.halfWidth, 0, Screen.halfWidth, 0)
        binding.checkpointView.dotAnimation = true
        // INVISIBLE rather than GONE keeps the button row's space in the layout.
        binding.buttonLayout.visibility = if (ImageSizeUtils.isValidPath(item.path) || ImageSizeUtils.isEmptyPath(item.path)) View.VISIBLE else View.INVISIBLE

        bindObservable()
        bindPlayerViewModelObservable()

        binding.waveView.bindCheckpoint(viewLifecycleOwner, item.duration, checkpointViewModel)
        // Waits until the view is STARTED. The waveform loads only when the download service
        // resolves a local path for the item.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            val path = DownloadService.resolveLocalPath(item.path)
            if (path != null) {
                viewModel.musicViewModel.loadWaveform(item.path, viewLifecycleOwner.lifecycleScope) {
                    binding.waveView.addValues(it)
                }
            }
        }

        // A tap on the root view outside the panel confirms rather than discards.
        view.setOnClickListener { confirm() }
        bindListener()

        binding.checkpointView.bindCheckpointViewModel(viewLifecycleOwner, checkpointViewModel)
        // The binding is deferred with post so that these views are attached and laid out before
        // they read the view models.
        binding.scrollView.post {
            binding.scrollView.bindViewModels(viewLifecycleOwner, viewModel, checkpointViewModel)
            binding.calibrationView.bindViewModels(viewLifecycleOwner, viewModel, checkpointViewModel)
        }
    }
}
