/*
 * Draws a recorded-audio clip on the edit track as a title plus a waveform. On each bind it
 * compares the model's duration, the track scale and the start time with what soundWaveView holds,
 * and redoes only what changed. A duration change starts a decode through this view's own
 * MusicPlayer, whose wave data is posted back into the view. The player is released when the view
 * leaves the window.
 */
package com.ixsatix.video.clip.edit.view.track

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.audio.RecordCoat
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.music.view.MusicPlayer
import com.ixsatix.video.databinding.ViewEditRecordBinding
import kotlin.jvm.JvmOverloads

class EditRecordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    EditMaterialView(context, attrs, defStyleAttr) {

    private val binding = ViewEditRecordBinding.inflate(LayoutInflater.from(context), this)
    private val musicPlayer = MusicPlayer()

    override val sliderView: EditMaterialSliderView
        get() = binding.materialSliderView

    /**
     * Declared as Nothing?, so this view never has an image container.
     */
    override val imageContainer: Nothing? = null

    override fun bindModel(model: ElementCoat, viewModel: EditViewModel, scale: Float, stickerTrackCount: Int) {
        super.bindModel(model, viewModel, scale, stickerTrackCount)

        binding.titleView.text = model.title

        // 时长变化，重新加载波纹数据
        if (binding.soundWaveView.getDuration() != model.getSelfDuration()) loadWaveform()

        // 缩放发生变化，更新波纹图
        if (scale != binding.soundWaveView.getScale()) binding.soundWaveView.updateScale(scale)

        // 开始位置变化，更新波纹图开始位置
        if (model.getSelfStart() != binding.soundWaveView.getStartTime()) binding.soundWaveView.setStartTime(model.getSelfStart())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        musicPlayer.release()
    }

    private fun loadWaveform() {
        // Only RecordCoat models have a waveform; any other model leaves the wave view as it is.
        val element = model as? RecordCoat ?: return
        binding.soundWaveView.setDuration(element.getSelfDuration())
        musicPlayer.decode(element.getPath(), object : MusicPlayer.AudioDataListener {
            override fun onWaveData(points: List<Short>, max: Long) {
                // The data is applied through post, so soundWaveView is updated on the UI thread.
                post {
                    binding.soundWaveView.setWaveData(points, max)
                }
            }

            override fun onStart() {

            }

            override fun onComplete() {

            }

            override fun onProgress(progress: Long, state: Int) {

            }
        })
    }
}
