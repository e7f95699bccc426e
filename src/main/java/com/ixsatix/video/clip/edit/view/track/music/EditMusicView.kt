/*
 * Draws one music item on the edit timeline, with its title, waveform, mute icon and a hint that
 * hides while the item is dragged. bind first refreshes the item's self time through the music
 * track view model. For music items it then updates the waveform, loading cached samples when the
 * duration changed and extracting them from the source if no cached wave can be loaded; sound
 * items hide the waveform. Mute icon visibility is decided in posted callbacks that measure the
 * slider's center width. Drag updates go to the music track, and the wave extractor is stopped on
 * detach.
 */
package com.ixsatix.video.clip.edit.view.track.music

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.media.element.Material
import com.ixsatix.video.clip.edit.model.media.element.audio.Music
import com.ixsatix.video.clip.edit.view.SoundWaveView
import com.ixsatix.video.clip.edit.view.track.EditMaterialSliderView
import com.ixsatix.video.clip.edit.view.track.EditMaterialView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels
import com.ixsatix.video.clip.music.view.AudioWaveExtractor

class EditMusicView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : EditMaterialView<Music>(context, attrs, defStyle) {
    init {
        // Inflates the layout into this view so that the findViewById lookups below resolve to its
        // children.
        FrameLayout.inflate(context, R.layout.view_edit_music, this)
    }

    private val waveformLoader = AudioWaveExtractor()

    /**
     * Looked up on every access rather than cached.
     */
    override val sliderView: EditMaterialSliderView
        get() = findViewById(R.id.materialSliderView)

    override val materialIconView: ImageView
        get() = findViewById(R.id.iconView)

    /**
     * Each step runs only when the view's state differs from the model, so rebinding the same item
     * does not reload, rescale or shift the wave. The mute check is posted so that it runs after
     * layout, when the slider width is known.
     */
    private fun updateWaveform(model: Music, wavePixelRatio: Float) {
        findViewById<TextView>(R.id.titleView).text = model.title
        val soundWaveView = findViewById<SoundWaveView>(R.id.soundWaveView)
        soundWaveView.visibility = View.VISIBLE
        if (soundWaveView.duration != model.selfDuration) {
            loadWaveform()
        }
        if (wavePixelRatio != soundWaveView.scale) {
            soundWaveView.updateScale(wavePixelRatio)
        }
        if (model.selfStart != soundWaveView.startTime) {
            soundWaveView.startTime = model.selfStart
        }
        post {
            val muteIconView = findViewById<ImageView>(R.id.muteView)
            muteIconView.visibility =
                    if (checkMuteIconVisible(this, model, muteIconView, sliderView.visibility == View.VISIBLE)) View.VISIBLE else View.GONE
        }
    }

    // The mute icon is only shown when the slider leaves enough room for it.
    private fun shouldShowMuteIcon(
            model: Music,
            targetView: View,
            isSliding: Boolean
    ): Boolean {
        // Room taken by the left slider handle while the slider is visible.
        val leftSliderWidth = if (isSliding) {
            32.dpToPixels()
        } else {
            0
        }
        // A zero width means the slider has not been laid out yet, and then no limit applies.
        // Example: a 100dp center while sliding leaves 100 - 32 - 4 = 64dp, more than the 18dp the
        // icon needs.
        val allowWidth = if ((sliderView.findViewById<RelativeLayout>(R.id.sliderCenter)).width > 0) {
            val sliderWidth = ((sliderView.findViewById<RelativeLayout>(R.id.sliderCenter)).width - leftSliderWidth - 4.dpToPixels())
            sliderWidth
        } else {
            Integer.MAX_VALUE
        }
        // Unmuted items need no room, and the result for them is false anyway.
        val muteIconWidth = if (model.isMute) {
            16.dpToPixels() + 2.dpToPixels()
        } else {
            0
        }
        // Only this view's own mute icon qualifies; when it fits, the result is the model's mute
        // flag.
        return if (
                targetView == findViewById<View>(R.id.muteView)
                && allowWidth > muteIconWidth
        ) {
            model.isMute
        } else {
            false
        }
    }

    private fun loadWaveform() {
        // The duration is set before the asynchronous load, so a later updateWaveform with the
        // same duration does not start a second load.
        findViewById<SoundWaveView>(R.id.soundWaveView).duration = model.selfDuration
        waveformLoader.loadCachedWave(
                model.source,
                object : AudioWaveExtractor.LoadCallback {
                    override fun onLoaded(dbSamples: List<Pair<Long, Int>>) {
                        // Samples are applied through post so that the view is changed on the UI
                        // thread.
                        post { findViewById<SoundWaveView>(R.id.soundWaveView).addSamples(dbSamples) }
                    }

                    override fun onError() {
                        // When no cached wave can be loaded, this extracts the wave from the
                        // source instead.
                        scrollIntoView()
                    }
                }
        )
    }

    override fun bind(model: Music, viewModel: EditViewModel, wavePixelRatio: Float, extraData: Int) {
        // Self time is refreshed before the base bind and before the waveform reads selfDuration
        // and selfStart.
        viewModel.musicTrack.updateSelfTime(model, true)
        super.bind(model, viewModel, wavePixelRatio, extraData)
        when (model.type) {
            Music.Type.TYPE_MUSIC -> {
                updateWaveform(model, wavePixelRatio)
            }
            Music.Type.TYPE_SOUND -> findViewById<SoundWaveView>(R.id.soundWaveView).visibility =
                    View.GONE
            else -> {
            }
        }

        // Shows the title up to its first dot, so "song.mp3" becomes "song". split always returns
        // at least one element, and this replaces the title set in updateWaveform.
        val title = model.title
        if (!title.isNullOrEmpty()) {
            val splitArr = title.split(".")
            findViewById<TextView>(R.id.titleView).text = if (splitArr.isEmpty()) "" else splitArr[0]
        } else {
            findViewById<TextView>(R.id.titleView).text = model.title
        }
    }

    override fun onDragUpdate(model: Material, time: Long, row: Int, finalUpdate: Boolean): Boolean {
        // The track's update places the item; the duration is refreshed on the final update.
        return viewModel.musicTrack.update(model as Music, time, row = row, notifyDataSetChanged = finalUpdate)
    }

    override fun onDragStart() {
        // The hint is hidden while dragging and shown again in onDragEnd.
        findViewById<LinearLayout>(R.id.hintLayout).visibility = View.GONE
    }

    override fun onDragEnd() {
        findViewById<LinearLayout>(R.id.hintLayout).visibility = View.VISIBLE
    }

    fun scrollIntoView() {
        // Each level is posted to the wave view as it arrives; raw samples, completion and cancel
        // are ignored.
        waveformLoader.extractWave(
                model.source,
                object : AudioWaveExtractor.WaveCallback {
                    override fun onSamples(samples: MutableList<Short>, sampleTime: Long) {

                    }

                    override fun onLevel(sampleTime: Long, level: Int) {
                        post {
                            findViewById<SoundWaveView>(R.id.soundWaveView).addSample(
                                    sampleTime,
                                    level
                            )
                        }
                    }

                    override fun onComplete() {

                    }

                    override fun onCancel() {

                    }
                }
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops any running wave load or extraction once the view leaves the window.
        waveformLoader.stop()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // On deselection the slider counts as hidden, so no handle width is reserved for the mute
        // check.
        if (!selected) {
            post {
                val muteIconView = findViewById<ImageView>(R.id.muteView)
                muteIconView.visibility =
                        if (checkMuteIconVisible(this, model, muteIconView, false)) View.VISIBLE else View.GONE
            }
        }
    }

    companion object {
        /**
         * A static entry point to the private check, called from the posted lambdas with this
         * view.
         */
        @JvmStatic
        fun checkMuteIconVisible(
                view: EditMusicView,
                model: Music,
                targetView: View,
                isSliding: Boolean
        ): Boolean {
            return view.shouldShowMuteIcon(model, targetView, isSliding)
        }
    }
}
