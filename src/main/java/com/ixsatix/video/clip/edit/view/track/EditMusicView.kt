/*
 * Shows one audio element on a track, plus a sound waveform for music. bind accepts only MusicCoat
 * models. For music it syncs the waveform to the duration, zoom and start; for sound it hides the
 * waveform. Waveform samples come first from the player's stored dB data and, if that fails, from
 * decoding the audio file. The mute badge is recomputed in a posted task because it depends on the
 * slider's measured width, and the player is released on detach.
 */
package com.ixsatix.video.clip.edit.view.track

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.audio.MusicCoat
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.music.view.MusicPlayer
import com.ixsatix.video.databinding.ViewEditMusicBinding

class EditMusicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EditMaterialView(context, attrs, defStyleAttr) {

    override val imageContainer: Nothing? = null

    override val sliderView: EditMaterialSliderView
        get() = binding.materialSliderView

    private val binding = ViewEditMusicBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The waveform is only touched where a value differs, so rebinding with the same duration,
     * scale and start causes no reload and no re-zoom.
     */
    private fun bindMusic(music: MusicCoat, scale: Float) {
        binding.titleView.text = music.title
        binding.soundWaveView.visibility = VISIBLE
        if (binding.soundWaveView.duration != music.selfDuration) {
            loadSoundWave()
        }
        if (scale != binding.soundWaveView.scale) {
            binding.soundWaveView.zoom(scale)
        }
        if (music.selfStart != binding.soundWaveView.startTime) {
            binding.soundWaveView.startTime = music.selfStart
        }
        // This is posted so that the slider centre has usually been laid out and has a real width
        // when the check runs.
        post { binding.muteView.isVisible = shouldShowMute(music, binding.muteView, this.sliderView.isVisible) }
    }

    private fun bindSound(sound: MusicCoat) {
        binding.soundWaveView.visibility = GONE
        post { binding.muteView.isVisible = shouldShowMute(sound, binding.muteView, this.sliderView.isVisible) }
    }

    /**
     * The badge shows only for a muted MusicCoat when the room left in the slider centre is wider
     * than the badge. At a density of 2, a selected 200px centre leaves 200 - 64 - 8 = 128px,
     * which is more than the 36px badge, so the badge is visible.
     */
    private fun shouldShowMute(model: ElementCoat, view: View, selected: Boolean): Boolean {
        if (model is MusicCoat) {
            val paddingAjust = if (selected) DensityUtils.dpToPx(32) else 0
            // A centre that is not yet measured (width 0) counts as unlimited room.
            val tryWidth = if (this.sliderView.binding.sliderCenter.width > 0) {
                this.sliderView.binding.sliderCenter.width - paddingAjust - DensityUtils.dpToPx(4)
            } else {
                Int.MAX_VALUE
            }
            val muteVioveWidth = if (model.isMute) {
                DensityUtils.dpToPx(16) + DensityUtils.dpToPx(2)
            } else {
                0
            }
            if (view == binding.muteView) {
                return model.isMute && tryWidth > muteVioveWidth
            }
        }
        return false
    }

    override fun bind(model: ElementCoat, viewModel: EditViewModel, scale: Float, rows: Int) {
        // Models that are not music are ignored completely, including the base bind.
        if (model !is MusicCoat) {
            return
        }
        super.bind(model, viewModel, scale, rows)
        when (model.type) {
            MusicCoat.Type.MUSIC -> bindMusic(model, scale)
            MusicCoat.Type.SOUND -> bindSound(model)
            else -> {}
        }
        // The title is cut at its first dot, so "song.mp3" shows as "song". This overwrites the
        // title that bindMusic set. split always returns at least one part.
        val title = model.title ?: ""
        if (title.isNotEmpty()) {
            var newTitle: CharSequence = ""
            val perms = title.split(".").toTypedArray()
            if (perms.isNotEmpty()) {
                newTitle = perms[0]
            }
            binding.titleView.text = newTitle
        } else {
            binding.titleView.text = title
        }
    }

    /**
     * The duration is stored before loading, so later binds with the same duration skip the
     * reload.
     */
    private fun loadSoundWave() {
        val music = model as? MusicCoat ?: return
        binding.soundWaveView.duration = music.selfDuration
        musicPlayer.loadAudioDb(music.path, object : MusicPlayer.AudioDbListener {
            // If stored dB data is unavailable, the file is decoded instead and samples are added
            // one by one as progress arrives.
            override fun onFailed() {
                loadWaveform()
            }

            override fun onLoaded(audioDbData: MutableList<Pair<Long, Int>>) {
                post {
                    // Samples are added on the UI thread through post.
                    binding.soundWaveView.addSamples(audioDbData)
                }
            }
        })
    }

    fun loadWaveform() {
        val model = model as? MusicCoat ?: return

        musicPlayer.decodeAudio(model.path, object : MusicPlayer.AudioDataListener {
            override fun onStart() {
            }

            override fun onComplete() {
            }

            override fun onDecoded(shorts: MutableList<Short>, durationMs: Long) {
            }

            override fun onProgress(curTimeMs: Long, dbLevel: Int) {
                post {
                    binding.soundWaveView.addSample(curTimeMs, dbLevel)
                }
            }
        })
    }

    /**
     * The player belongs to this view and is released when the view leaves the window.
     */
    private val musicPlayer = MusicPlayer()
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        musicPlayer.release()
    }

    override fun showHint() {
        binding.hintLayout.visibility = View.VISIBLE
    }

    override fun hideHint() {
        binding.hintLayout.visibility = View.GONE
    }

    /**
     * On deselect the badge is checked again without the selection padding, which can give it
     * enough room to show.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (!selected) {
            post { binding.muteView.isVisible = shouldShowMute(this.model, binding.muteView, false) }
        }
    }
}
