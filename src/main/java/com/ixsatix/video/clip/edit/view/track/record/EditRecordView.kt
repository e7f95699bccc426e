/*
 * Draws one recorded-audio clip on the timeline as its title plus a sound wave taken from the
 * clip's source. Binding refreshes the clip's own time through recordTrack. It restarts wave
 * extraction only when the clip's own duration differs from the one the wave view holds, and
 * pushes scale and start-time changes to the wave view. The extractor is stopped once the view
 * leaves the window.
 */
package com.ixsatix.video.clip.edit.view.track.record

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.media.element.Material
import com.ixsatix.video.clip.edit.model.media.element.audio.Record
import com.ixsatix.video.clip.edit.view.SoundWaveView
import com.ixsatix.video.clip.edit.view.track.EditMaterialSliderView
import com.ixsatix.video.clip.edit.view.track.EditMaterialView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.music.view.AudioWaveExtractor

class EditRecordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : EditMaterialView<Record>(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_edit_record, this)
    }

    private val waveExtractor = AudioWaveExtractor()

    private fun loadWave() {
        // Setting the duration first means later binds with an unchanged duration skip
        // re-extraction.
        findViewCached<SoundWaveView>(R.id.soundWaveView).duration = model.selfDuration
        waveExtractor.extractWave(model.source, object : AudioWaveExtractor.WaveCallback {
            // Completion, cancel and level callbacks are ignored; only raw samples feed the wave.
            override fun onComplete() = Unit
            override fun onCancel() = Unit
            override fun onLevel(time: Long, level: Int) = Unit
            override fun onSamples(shorts: MutableList<Short>, time: Long) {
                // Posted so the wave view is updated on the view's own thread, whichever thread
                // delivers the samples.
                post { findViewCached<SoundWaveView>(R.id.soundWaveView).feedSamples(shorts, time) }
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the extractor started by loadWave once this view is detached.
        waveExtractor.stop()
    }

    override val materialIconView: ImageView
        get() = findViewCached(R.id.iconView)

    override val sliderView: EditMaterialSliderView
        get() = findViewCached(R.id.materialSliderView)


    override fun bind(model: Record, viewModel: EditViewModel, scale: Float, row: Int) {
        val trackViewModel = viewModel.recordTrack
        // Refreshes the clip's own timing in the track view model before the base bind reads the
        // model.
        trackViewModel.updateSelfTime(model, true)
        super.bind(model, viewModel, scale, row)
        findViewCached<TextView>(R.id.titleView).text = model.title
        if (findViewCached<SoundWaveView>(R.id.soundWaveView).duration != model.selfDuration) {
            loadWave()
        }
        // Scale and start time are pushed only when they differ from the wave view's current
        // values, so an unchanged rebind leaves the wave alone.
        if (scale != findViewCached<SoundWaveView>(R.id.soundWaveView).scale) {
            findViewCached<SoundWaveView>(R.id.soundWaveView).updateScale(scale)
        }
        if (model.selfStart != findViewCached<SoundWaveView>(R.id.soundWaveView).startTime) {
            findViewCached<SoundWaveView>(R.id.soundWaveView).startTime = model.selfStart
        }
    }

    override fun onDragUpdate(model: Material, time: Long, row: Int, finalUpdate: Boolean): Boolean {
        // The track's update places the item; the duration is refreshed on the final update.
        return viewModel.recordTrack.update(model as Record, time, row = row, notifyDataSetChanged = finalUpdate)
    }

    /**
     * Lazily created id-to-view map, so repeated lookups skip findViewById; the cast below trusts
     * the caller's type parameter.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private fun <T : View?> findViewCached(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!!.getOrPut(id) { findViewById<View>(id) } as T
    }

}
