/*
 * Shows a volume panel for the view model's current element, which must be an AudioCapability. Its
 * volume is shown on a 0–100 scale: volume 0.6 appears as 60. While the user drags the bar, only
 * the screen changes. Releasing the bar or tapping the icon sends the change to the view model's
 * coat that matches the element's concrete type. The screen is then redrawn from the stored state.
 * Every way of closing the panel saves an edit-history snapshot first.
 */
package com.ixsatix.video.clip.edit.view.panel

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.coat.element.audio.AudioTrackCoat2
import com.ixsatix.video.clip.edit.coat.element.audio.MusicCoat
import com.ixsatix.video.clip.edit.coat.element.audio.RecordCoat
import com.ixsatix.video.clip.edit.coat.element.capability.AudioCapability
import com.ixsatix.video.clip.edit.coat.element.media.AudioElement2
import com.ixsatix.video.clip.edit.coat.element.media.ImageElement
import com.ixsatix.video.clip.edit.view.base.BaseVideoLazyFragment
import com.ixsatix.video.clip.edit.view.base.PanelNavigator
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentCommonConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.databinding.FragmentEditVolumeBinding
import kotlin.math.roundToInt

/**
 * 音量编辑面板
 */
class EditVolumeFragment : BaseVideoLazyFragment<EditViewModel, FragmentEditVolumeBinding>(R.layout.fragment_edit_volume) {

    companion object {
        /**
         * Builds a fullscreen, pinned config and registers it with PanelNavigator before the
         * fragment is returned.
         */
        fun newInstance(): EditVolumeFragment {
            val config = VideoFragmentCommonConfig().also {
                it.data = VideoFragmentConfig.Data().also { data ->
                    data.isFullscreen = true
                    data.isPinned = true
                }
            }
            return EditVolumeFragment().also { PanelNavigator.FragmentConfigHelper.show(it, config) }
        }
    }

    /**
     * Assigned once in onViewCreated. All later listeners and helpers read it, so they only work
     * after that assignment.
     */
    private lateinit var item: AudioCapability

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the current element has no audio capability, the panel closes here and no listeners
        // are attached.
        item = viewModel.currentElement as? AudioCapability ?: return dismiss()

        // 音量控制
        binding.volumeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // updateView sets the bar's progress in code, which fires this callback with fromUser
            // false. This check stops that redraw from repeating itself. During a drag, isTouch is
            // true, so the dragged value shows even if the element is muted.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    updateView(progress, fromUser)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            // Releasing the bar at 0 goes through the mute toggle instead of saving volume 0. Any
            // other value is saved as the volume.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (seekBar.progress == 0) updateMute()
                else updateVolume(seekBar.progress)
            }
        })
        // 静音控制
        binding.volumeIcon.setOnClickListener { updateMute() }
        // 确定按钮
        binding.confirmButton.setOnClickListener { dismiss() }
        // 弹窗关闭
        view.setOnClickListener { dismiss() }

        // 设置状态
        updateView((item.volume * 100).roundToInt(), false)
    }

    override fun onLoadData() {
    }

    override fun onBackPressed() {
        super.onBackPressed()
        dismiss()
    }

    /**
     * The confirm button, a tap on the background and the back key all close the panel through
     * this method, so each of them saves a snapshot labelled with the volume string.
     */
    private fun dismiss() {
        viewModel.editHistory.saveSnapshot(R.string.video_clip_media_volume)
        PanelNavigator.FragmentConfigHelper.close(this)
    }

    /** 更新静音 */
    private fun updateMute() {
        // The new mute value is worked out once, before choosing a coat. Element types not listed
        // below are left unchanged.
        val isMute = !item.isMute
        when (val item = item) {
            is AudioElement2 -> viewModel.audioElement2Coat.setMute(item, isMute)
            is ImageElement -> viewModel.imageElementCoat.setMute(item, isMute)
            is MusicCoat -> viewModel.audioCoat.setMute(item, isMute)
            is RecordCoat -> viewModel.audioCoat.setMute(item, isMute)
            is AudioTrackCoat2 -> viewModel.audioCoat.setMute(item, isMute)
        }
        // Redraws from the stored volume. If the element is now muted, updateView shows 0 whatever
        // that volume is.
        updateView(((this.item.volume * 100).roundToInt()), false)
    }

    /**
     * The muted display applies only when isTouch is false. For a muted element with volume 0.6,
     * updateView(60, false) shows the off icon, "0" and an empty bar. A drag to 45 shows 45 with
     * the normal icon.
     */
    private fun updateView(progress: Int, isTouch: Boolean = false) {
        binding.volumeIcon.setCompoundDrawablesWithIntrinsicBounds(
            0,
            when {
                this.item.isMute && !isTouch -> R.drawable.ic_volume_off
                else -> R.drawable.ic_volume
            },
            0,
            0
        )
        binding.volumeIcon.text = getString(
            when {
                this.item.isMute && !isTouch -> R.string.video_volume_open
                else -> R.string.video_record_volume_on
            }
        )
        binding.volumeText.text = when {
            this.item.isMute && !isTouch -> "0"
            else -> progress.toString()
        }
        binding.volumeSeekBar.progress = when {
            this.item.isMute && !isTouch -> 0
            else -> progress
        }
    }

    /** 更新音量 */
    private fun updateVolume(progress: Int) {
        // The bar position is turned into the stored fraction, so progress 75 becomes 0.75f.
        val volume = progress / 100f
        when (val item = item) {
            is AudioElement2 -> viewModel.audioElement2Coat.setVolume(item, volume)
            is ImageElement -> viewModel.imageElementCoat.setVolume(item, volume)
            is MusicCoat -> viewModel.audioCoat.setVolume(item, volume)
            is RecordCoat -> viewModel.audioCoat.setVolume(item, volume)
            is AudioTrackCoat2 -> viewModel.audioCoat.setVolume(item, volume)
        }
        // isTouch is false here, so an element that is still muted goes back to showing 0.
        updateView(progress, false)
    }
}
